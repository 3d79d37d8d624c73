/*
 * Group lookups for development that know no groups: findGroups returns an empty list whatever the
 * query, exclusions or result limit.
 */
package com.atlassian.rm.common.env.groups;

import com.google.common.base.Optional;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.env.group.DevGroupService")
class DevGroupService implements EnvironmentGroupService {

    @Override 
    public List<String> findGroups(String query, Collection<String> excluded, Optional<Integer> resultLimit) {
        return Collections.emptyList();
    }

    @Override 
    public Set<String> filterNonExistingGroupNames(Set<String> names){
        return Collections.emptySet();
    }
}
