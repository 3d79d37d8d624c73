/*
 * Integration tests that call the injected UserExtension's listUsers as the non-admin user and
 * check the result against the two users the wired test environment is expected to hold, the admin
 * and the non-admin user. Each test changes one argument at a time: the search string, the list of
 * usernames to leave out, or the numeric cap, where null means no cap. Assertions check the result
 * size and the names pulled out through extractUserNames.
 */
package it.com.alnono.plugins.jira;

import com.atlassian.rm.common.envtestutils.User;
import com.atlassian.rm.common.envtestutils.WiredIntegrationTestClassRule;
import com.atlassian.rm.common.envtestutils.WiredIntegrationTestMethodRule;
import com.atlassian.rm.common.envtestutils.WiredTestCase;
import com.atlassian.rm.common.envtestutils.WiredTestRuleFactory;
import com.atlassian.rm.common.envtestutils.annotations.Login;
import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.alnono.roadmap.common.extensions.users.UserExtension;
import com.alnono.roadmap.common.rest.entities.system.RestGroupAndUserListItem;

import java.util.List;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class UserExtensionTest extends WiredTestCase
{
    @Rule
    public final WiredIntegrationTestMethodRule wiredIntegrationTestRule = WiredTestRuleFactory.methodRule();

    @ClassRule
    public final static WiredIntegrationTestClassRule WIRED_INTEGRATION_TEST_CLASS_RULE = WiredTestRuleFactory.classRule();

    private final UserExtension userExtension;
    
    @Autowired
    public UserExtensionTest(UserExtension userExtension)
    {
        this.userExtension = userExtension;
    }

    @Test
    @Login(user = User.NON_ADMIN)
    public void testListAllUsers()
    {
        // With an empty search string, no exclusions and a null cap, both users come back. The
        // expected count of 2 is simply what the environment holds, so adding users to the test
        // setup would break this test and the next one.
        List<RestGroupAndUserListItem> users = userExtension.listUsers("", Lists.<String>newArrayList(), null);

        Assert.assertEquals(2L, users.size());
        List<String> userNames = extractUserNames(users);
        Assert.assertTrue(userNames.contains(User.ADMIN.getUsername()));
        Assert.assertTrue(userNames.contains(User.NON_ADMIN.getUsername()));
    }

    @Test
    @Login(user = User.NON_ADMIN)
    public void testListAllUsersCutoff()
    {
        final List<RestGroupAndUserListItem> usersNoCutoff = userExtension.listUsers("", Lists.<String>newArrayList(), null);

        Assert.assertEquals(2L, usersNoCutoff.size());

        // A cap of 1 cuts the same two-user result down to one entry. Only the size is checked,
        // not which of the two users is kept.
        final List<RestGroupAndUserListItem> usersWithCutoff = userExtension.listUsers("", Lists.<String>newArrayList(), 1);

        Assert.assertEquals(1L, usersWithCutoff.size());
    }

    @Test
    @Login(user = User.NON_ADMIN)
    public void testExclusion()
    {
        // Putting the admin's username in the exclusion list drops that user from the result,
        // leaving 2 - 1 = 1 entry, which must be the non-admin user.
        List<RestGroupAndUserListItem> users = userExtension.listUsers("", Lists.<String>newArrayList(User.ADMIN.getUsername()), null);

        Assert.assertEquals(1L, users.size());
        List<String> userNames = extractUserNames(users);
        Assert.assertTrue(userNames.contains(User.NON_ADMIN.getUsername()));
    }

    @Test
    @Login(user = User.NON_ADMIN)
    public void testListUsersWithQuery()
    {
        // The search string "non" is expected to match only the non-admin user. This relies on the
        // admin's name not matching it.
        List<RestGroupAndUserListItem> users = userExtension.listUsers("non", Lists.<String>newArrayList(), null);

        Assert.assertEquals(1L, users.size());
        List<String> userNames = extractUserNames(users);
        Assert.assertTrue(userNames.contains(User.NON_ADMIN.getUsername()));
    }

    /**
     * Maps each item to getName() so the tests can use List.contains. Iterables.transform gives a
     * lazy view, and copying it into an ArrayList evaluates every item once.
     */
    private static List<String> extractUserNames(List<RestGroupAndUserListItem> users)
    {
        return Lists.newArrayList(Iterables.transform(users,new Function<RestGroupAndUserListItem, String>() {

            @Override
            public String apply(RestGroupAndUserListItem restGroupAndUserListItem) {
                return restGroupAndUserListItem.getName();
            }
        }));
    }
}
