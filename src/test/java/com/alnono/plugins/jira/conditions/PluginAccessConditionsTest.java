/*
 * Tests three display conditions that share one PluginPermissions built over mocks. The @Before
 * method stubs the permission read to return three grants, and logIn stubs the current user and
 * that user's key and single group. Each test logs someone in and checks which conditions show.
 * The last test also covers no logged-in user and a permission read that throws, and in both cases
 * the condition returns false.
 */
package com.alnono.plugins.jira.conditions;

import com.alnono.roadmap.common.data.entities.permissions.IPermission;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioPermissionPersistence;
import com.alnono.roadmap.common.extensions.users.UserData;
import com.alnono.roadmap.common.extensions.users.UserExtension;
import com.alnono.roadmap.common.permissions.PluginPermissions;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.mockito.Mockito;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * The access conditions decide from the permissions granted to the user's key or to the user's groups.
 */
public class PluginAccessConditionsTest
{
    /**
     * JUnit creates a new instance for each test, so these mocks and their stubs never carry over
     * between tests.
     */
    private final JiraAuthenticationContext authenticationContext = mock(JiraAuthenticationContext.class);
    private final UserExtension userExtension = mock(UserExtension.class);
    /**
     * A partial mock: unstubbed methods run real code. That is why getPermissions is stubbed with
     * doReturn, since when(...) would call the real method while stubbing.
     */
    private final PortfolioPermissionPersistence permissionPersistence = mock(PortfolioPermissionPersistence.class, Mockito.CALLS_REAL_METHODS);
    private final PluginPermissions permissions = new PluginPermissions(authenticationContext, userExtension, permissionPersistence);

    @Before
    public void grants() throws Exception
    {
        // The three grants are FullEditor to group Planners, Viewer to user carol, and Admin to
        // group admins.
        Mockito.doReturn(ImmutableList.<IPermission>of(new IPermission.Impl("group", "Planners", "FullEditor"), new IPermission.Impl("user", "carol", "Viewer"),
                new IPermission.Impl("group", "admins", "Admin"))).when(permissionPersistence).getPermissions();
    }

    @Test
    public void aGroupsPermissionReachesItsMembersWhateverTheCaseOfItsName()
    {
        // Dave's only group is the lower-case "planners". The assertions show that the FullEditor
        // grant satisfies the user condition but neither the reader nor the admin condition.
        logIn("dave", "planners");

        assertThat(new PluginUserAccessCondition(permissions).shouldDisplay(Collections.<String, Object>emptyMap())).isTrue();
        assertThat(new PluginReaderAccessCondition(permissions).shouldDisplay(Collections.<String, Object>emptyMap())).isFalse();
        assertThat(new PluginAdminAccessCondition(permissions).shouldDisplay(Collections.<String, Object>emptyMap())).isFalse();
    }

    @Test
    public void aUsersOwnPermissionGoesByTheUsersKey()
    {
        // The group "planners-not" matches no grant, so only carol's own Viewer grant applies. It
        // satisfies the reader condition but not the user condition.
        logIn("carol", "planners-not");

        assertThat(new PluginReaderAccessCondition(permissions).shouldDisplay(Collections.<String, Object>emptyMap())).isTrue();
        assertThat(new PluginUserAccessCondition(permissions).shouldDisplay(Collections.<String, Object>emptyMap())).isFalse();
    }

    @Test
    public void anonymousUsersAndFailingChecksSeeNothing() throws Exception
    {
        // Nobody is logged in yet, so getUser() returns Mockito's default of null.
        assertThat(new PluginUserAccessCondition(permissions).shouldDisplay(Collections.<String, Object>emptyMap())).isFalse();

        logIn("eve", "admins");
        // This replaces the @Before stub for this test only.
        Mockito.doThrow(new PersistenceException("permissions unreadable")).when(permissionPersistence).getPermissions();
        // Eve is in admins, so the false result here comes only from the failing permission read.
        assertThat(new PluginAdminAccessCondition(permissions).shouldDisplay(Collections.<String, Object>emptyMap())).isFalse();
    }

    private void logIn(final String key, final String group)
    {
        // Any non-null user will do; the key and groups used for matching come from UserData.
        when(authenticationContext.getUser()).thenReturn(mock(ApplicationUser.class));
        when(userExtension.getActiveUserData()).thenReturn(new UserData(key, ImmutableSet.of(group), false, false));
    }
}
