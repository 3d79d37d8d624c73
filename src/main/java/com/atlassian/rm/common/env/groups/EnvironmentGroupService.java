package com.atlassian.rm.common.env.groups;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.google.common.base.Optional;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Looks up the environment's user groups by name.
 */
public interface EnvironmentGroupService
{
    /**
     * Failures reach the caller as EnvironmentServiceException; the filter method declares no
     * checked exception.
     */
    List<String> findGroups(String query, Collection<String> excluded, Optional<Integer> resultLimit)
            throws EnvironmentServiceException;

    /**
     * Returns those of the given names that name no group.
     */
    Set<String> filterNonExistingGroupNames(Set<String> names);
}
