/*
 * Issue property storage for development that holds nothing. Reads return an absent Optional or a
 * new empty HashSet, and every set, add or remove returns without doing anything and without
 * throwing. Because writes discard their value, a later get for the same issue and property still
 * finds nothing.
 */
package com.atlassian.rm.common.env.issues;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.google.common.base.Optional;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.env.issues.DevIssuePropertyService")
public class DevIssuePropertyService implements EnvironmentIssuePropertyService {

	@Override
    public <T> Optional<T> get(long issueId, IssueProperty issueProperty) throws EnvironmentServiceException {
		return Optional.absent();
    }

	@Override
    public <T> Optional<T> getWithoutPermissions(long issueId, IssueProperty issueProperty) throws EnvironmentServiceException {
		return Optional.absent();
    }

	@Override
    public <T> Set<T> get(long issueId, CollectionIssueProperty issueProperty) throws EnvironmentServiceException {
	    // A new mutable set is built on each call, so a caller that adds to the result changes
	    // only its own copy and not what later calls return.
	    return Sets.newHashSet();
    }

	@Override
    public <T> void set(long issueId, T value, IssueProperty issueProperty) throws EnvironmentServiceException {
    }

	/**
	 * The skipPermissionChecks flag changes nothing here, and the same holds for the remove
	 * overload that takes it.
	 */
	@Override
    public <T> void set(long issueId, T value, IssueProperty issueProperty, boolean skipPermissionChecks) throws EnvironmentServiceException {
    }

	@Override
    public <T> void set(long issueId, Collection<T> value, CollectionIssueProperty issueProperty) throws EnvironmentServiceException {
    }

	@Override
    public <T> void add(long issueId, T value, CollectionIssueProperty issueProperty)
            throws EnvironmentServiceException {
    }

	@Override
    public void remove(long issueId, IssueProperty issueProperty) throws EnvironmentServiceException {
    }

	@Override
    public void remove(long issueId, IssueProperty issueProperty, boolean skipPermissionChecks) throws EnvironmentServiceException {
    }

	@Override
    public <T> void remove(long issueId, T value, CollectionIssueProperty issueProperty)
            throws EnvironmentServiceException {
    }
}
