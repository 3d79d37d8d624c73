/*
 * Stores a custom field's value as one issue property on the issue. Each instance is bound to the
 * IssueProperty given at construction. Writes go through the property service's set, reads through
 * getWithoutPermissions and deletes through remove. Only the first element of a value collection
 * is kept. The parentKey overloads delegate to their plain counterparts, and the reverse lookups
 * return empty sets. Write failures are rethrown as RuntimeException, while read and remove
 * failures are logged and reported as empty results.
 */
package com.atlassian.rm.jpo.customfields.common;

import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.customfields.persistence.PersistenceFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.env.issues.EnvironmentIssuePropertyService;
import com.atlassian.rm.common.env.issues.IssueProperty;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implementation which deals with persisting the value via issue properties.
 *
 */
public class IssuePropertyCustomFieldValuePersister implements CustomFieldValuePersister
{
    private static final Log LOGGER = Log.with(IssuePropertyCustomFieldValuePersister.class);

    private final EnvironmentIssuePropertyService issuePropertyService;
    /**
     * The single property under which every value handled by this instance is kept; it is fixed
     * for the instance's lifetime.
     */
    private final IssueProperty issueProperty;

    @Autowired
    public IssuePropertyCustomFieldValuePersister(final EnvironmentIssuePropertyService issuePropertyService,
                                                  final IssueProperty issueProperty)
    {
        this.issuePropertyService = issuePropertyService;
        this.issueProperty = issueProperty;
    }

    @VisibleForTesting
    protected IssueProperty getIssueProperty()
    {
        return issueProperty;
    }

    @Override
    public void createValues(final CustomField field, final Long issueId, final PersistenceFieldType persistenceFieldType, final Collection values)
    {
        try
        {
            // An empty collection writes nothing. With several values, only the first one the
            // iterator returns is stored, so [5, 7] stores 5. Here set is called with the flag
            // true, where updateValues passes false.
            if (!values.isEmpty())
            {
                final Object value = values.iterator().next();
                issuePropertyService.set(issueId, value, issueProperty, true);
            }
        }
        catch (final EnvironmentServiceException e)
        {
            LOGGER.exception(e);
            // The failure is wrapped as unchecked so that it reaches the caller through this void
            // method instead of being lost.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void createValues(final CustomField field, final Long issueId, final PersistenceFieldType persistenceFieldType, final Collection values, @Nullable final String parentKey)
    {
        createValues(field, issueId, persistenceFieldType, values);
    }

    @Override
    public void updateValues(final CustomField field, final Long issueId, final PersistenceFieldType persistenceFieldType, final Collection values)
    {
        try
        {
            if (!values.isEmpty())
            {
                final Object value = values.iterator().next();
                // A null first value means the field was cleared, so the property is deleted
                // rather than written as null. The set that removeValue returns is discarded, and
                // removeValue logs its own failures, so a failed delete here does not throw.
                if (null == value)
                {
                    removeValue(field, issueId, persistenceFieldType, null);
                }
                else
                {
                    issuePropertyService.set(issueId, value, issueProperty,false);
                }
            }
        }
        catch (final EnvironmentServiceException e)
        {
            // Failures are logged and rethrown, so the caller sees that the write did not
            // happen.
            LOGGER.exception(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void updateValues(final CustomField field, final Long issueId, final PersistenceFieldType persistenceFieldType, final Collection values, @Nullable final String parentKey)
    {
        updateValues(field, issueId, persistenceFieldType, values);
    }

    @Override
    public Set<Long> removeValue(final CustomField field, final Long issueId, final PersistenceFieldType persistenceFieldType, final Object value)
    {
        try
        {
            // The property is removed whatever the value argument holds. On success the returned
            // set holds only this issue id; it is empty when the service failed, which lets
            // callers tell the two cases apart.
            issuePropertyService.remove(issueId, issueProperty);
            return Sets.newHashSet(issueId);
        }
        catch (final EnvironmentServiceException e)
        {
            LOGGER.exception(e);
            return Collections.emptySet();
        }
    }

    @Override
    public List<Object> getValues(CustomField field, Long issueId, PersistenceFieldType persistenceFieldType)
    {
        try
        {
            // The result list has at most one element: the stored property value. It is empty when
            // the property is missing or the read failed.
            final Optional<Object> optional = issuePropertyService.getWithoutPermissions(issueId, issueProperty);
            if (optional.isPresent())
            {
                return Lists.newArrayList(optional.get());
            }
            else
            {
                return Collections.<Object>emptyList();
            }
        }
        catch (final EnvironmentServiceException e)
        {
            LOGGER.exception(e);
            return Collections.emptyList();
        }
    }

    @Override
    public List<Object> getValues(final CustomField field, final Long issueId, final PersistenceFieldType persistenceFieldType, final String parentKey)
    {
        return getValues(field, issueId, persistenceFieldType);
    }

    @Override
    public Set<Long> getIssueIdsWithValue(final CustomField field, final PersistenceFieldType persistenceFieldType, final Object value)
    {
        // Issues cannot be looked up by value here, so this always reports none. removeAllValues
        // below likewise deletes nothing and returns an empty set.
        return Collections.emptySet();
    }

    @Override
    public Set<Long> removeAllValues(final String customFieldId)
    {
        return Collections.emptySet();
    }
}
