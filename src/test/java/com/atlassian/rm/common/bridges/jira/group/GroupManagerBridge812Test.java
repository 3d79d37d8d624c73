/*
 * Checks name matching in GroupManagerBridge812 against four groups that a mocked GroupManager
 * returns in a fixed order.
 */
package com.atlassian.rm.common.bridges.jira.group;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.groups.GroupManager;
import com.google.common.collect.ImmutableSet;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

public class GroupManagerBridge812Test
{
    private final GroupManager groupManager = mock(GroupManager.class);
    private final GroupManagerBridge812 bridge = new GroupManagerBridge812(groupManager);

    public GroupManagerBridge812Test()
    {
        when(groupManager.getAllGroups()).thenReturn(Arrays.asList(group("Developers"), group("dev-leads"), group("devops"), group("Testers")));
    }

    @Test
    public void groupsMatchTheQueryInAnyCaseLeavingOutTheExcludedUpToTheLimit()
    {
        // "DEV" matches Developers, dev-leads and devops in any case, but not Testers; dev-leads
        // is then excluded, and the results keep the manager's order.
        assertThat(bridge.listGroups("DEV", Collections.singleton("dev-leads"), 10)).containsExactly("Developers", "devops");
        // A limit of 2 keeps the first two matches and drops devops.
        assertThat(bridge.listGroups("dev", Collections.<String>emptySet(), 2)).containsExactly("Developers", "dev-leads");
    }

    @Test
    public void onlyNamesWithoutAGroupAreReportedAsNonExisting()
    {
        // Existence is case-sensitive: "Testers" exists, but "testers" is reported along with the
        // unknown "admins".
        assertThat(bridge.filterNonExistingGroupNames(ImmutableSet.of("Testers", "testers", "admins"))).containsExactlyInAnyOrder("testers", "admins");
    }

    private static Group group(final String name)
    {
        return () -> name;
    }
}
