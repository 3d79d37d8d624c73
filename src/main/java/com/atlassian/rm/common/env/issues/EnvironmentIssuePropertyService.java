/*
 * Declares typed reads and writes of an issue's single-value and collection properties, keyed by
 * issue id and by the property enum whose description fixes the value type. Overloads with a
 * skipPermissionChecks flag or the WithoutPermissions suffix can skip the current user's checks.
 * Collection properties are read as sets and changed by replacing, adding or removing single
 * values. Every method signals host failures with EnvironmentServiceException.
 */
package com.atlassian.rm.common.env.issues;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.google.common.base.Optional;

import java.util.Collection;
import java.util.Set;

/**
 * Reads and writes the plug-in's properties of an issue, as the current user.
 */
public interface EnvironmentIssuePropertyService
{
    <T> Optional<T> get(long issueId, IssueProperty issueProperty) throws EnvironmentServiceException;

    /**
     * Like {@link #get(long, IssueProperty)}, without checking the current user's permissions.
     */
    <T> Optional<T> getWithoutPermissions(long issueId, IssueProperty issueProperty) throws EnvironmentServiceException;

    <T> Set<T> get(long issueId, CollectionIssueProperty issueProperty) throws EnvironmentServiceException;

    <T> void set(long issueId, T value, IssueProperty issueProperty) throws EnvironmentServiceException;

    <T> void set(long issueId, T value, IssueProperty issueProperty, boolean skipPermissionChecks)
            throws EnvironmentServiceException;

    <T> void set(long issueId, Collection<T> value, CollectionIssueProperty issueProperty) throws EnvironmentServiceException;

    <T> void add(long issueId, T value, CollectionIssueProperty issueProperty) throws EnvironmentServiceException;

    /**
     * Removes a single-value property as the current user.
     */
    void remove(long issueId, IssueProperty issueProperty) throws EnvironmentServiceException;

    /**
     * Same removal; passing true skips the permission checks.
     */
    void remove(long issueId, IssueProperty issueProperty, boolean skipPermissionChecks) throws EnvironmentServiceException;

    <T> void remove(long issueId, T value, CollectionIssueProperty issueProperty) throws EnvironmentServiceException;
}
