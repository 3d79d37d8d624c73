/*
 * Serves group lookups by delegating to a group-manager bridge that GroupManagerBridgeProxy
 * resolves again on every call, and logs each query and its result at debug level. findGroups
 * searches by query text with exclusions and an optional cap, while filterNonExistingGroupNames
 * hands a name set to the bridge method of the same name and returns its result unchanged.
 */
package com.atlassian.rm.common.env.groups;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.jira.group.GroupManagerBridgeProxy;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.env.groups.JiraGroupService")
class JiraGroupService implements EnvironmentGroupService
{
    private static final Log LOGGER = Log.with(JiraGroupService.class);

    private final GroupManagerBridgeProxy groupManagerBridgeProxy;

    @Autowired
    JiraGroupService(GroupManagerBridgeProxy groupManagerBridgeProxy)
    {
        this.groupManagerBridgeProxy = groupManagerBridgeProxy;
    }

    @Override
    public List<String> findGroups(String query, Collection<String> excluded, Optional<Integer> resultLimit)
            throws EnvironmentServiceException
    {
        LOGGER.debug("query JIRA user groups with query: %s", query);

        // An absent resultLimit becomes Integer.MAX_VALUE, so this layer applies no cap:
        // Optional.absent() passes 2147483647 to the bridge and Optional.of(20) passes 20.
        List<String> result = groupManagerBridgeProxy.get()
                .listGroups(query, excluded, resultLimit.or(Integer.MAX_VALUE));

        LOGGER.debug("result: %s", Joiner.on(",").join(result));

        return result;
    }

    @Override
    public Set<String> filterNonExistingGroupNames(final Set<String> names)
    {
        // A null set fails here with NullPointerException, before any logging or bridge call runs.
        Preconditions.checkNotNull(names);

        LOGGER.debug("filter non existing group names: %s", Joiner.on(",").join(names));

        Set<String> result = groupManagerBridgeProxy.get().filterNonExistingGroupNames(names);

        LOGGER.debug("found %d non existing group names: %s", result.size(), Joiner.on(",").join(result));

        return result;
    }
}
