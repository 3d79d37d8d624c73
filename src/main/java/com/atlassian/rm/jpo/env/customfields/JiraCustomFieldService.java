/*
 * Answers custom-field questions against Jira. It resolves ids of the agile fields (epic link,
 * rank, story points, epic label, sprints) through the agile bridge, and it checks whether a field
 * applies to a project and issue type. It also lists custom fields converted into
 * DefaultCustomField values. Both listing methods go through getCustomFieldsInternal with a
 * predicate that drops null entries, the agile fields and the internal field types. The id getters
 * and the scope checks turn any exception into an absent Optional or false instead of throwing.
 */
package com.atlassian.rm.jpo.env.customfields;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.project.Project;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldServiceBridge;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFields;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.project.ProjectManagerBridge;
import com.atlassian.rm.common.bridges.jira.project.ProjectManagerBridgeProxy;
import com.atlassian.rm.common.core.CollectionUtils;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.env.customfields.JiraCustomFieldService")
class JiraCustomFieldService implements EnvironmentCustomFieldService
{

    private static final Log LOGGER = Log.with(JiraCustomFieldService.class);

    /**
     * get() is called anew on every lookup rather than once at construction; failures there
     * surface as exceptions inside each caller's try block.
     */
    private final AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy;

    private final ProjectManagerBridgeProxy projectManagerBridgeProxy;

    private final CustomFieldManager customFieldManager;

    // custom field types whose fields are never offered as available custom fields
    private final static List<String> INTERNAL_CUSTOMFIELDTYPE_KEYS = Lists.newArrayList(
            "com.atlassian.teams:rm-teams-custom-field-team",
            "com.atlassian.jpo:jpo-custom-field-parent");

    @Autowired
    JiraCustomFieldService(final AgileCustomFieldsServiceBridgeProxy agileCustomFieldsServiceBridgeProxy,
                           final ProjectManagerBridgeProxy projectManagerBridgeProxy,
                           final CustomFieldManager customFieldManager)
    {
        this.agileCustomFieldsServiceBridgeProxy = agileCustomFieldsServiceBridgeProxy;
        this.projectManagerBridgeProxy = projectManagerBridgeProxy;
        this.customFieldManager = customFieldManager;
    }

    /**
     * Any exception gives absent: the bridge's get() failing, the agile custom fields being
     * unavailable, or a null field failing on getIdAsLong. So callers cannot tell these cases
     * apart.
     */
    public Optional<Long> getEpicLinkFieldId()
    {
        try
        {
            final com.atlassian.jira.issue.fields.CustomField epicLinkField = agileCustomFieldsServiceBridgeProxy.get()
                    .getCustomFields().getEpicLinkField();
            return Optional.of(epicLinkField.getIdAsLong());
        }
        catch (Exception ex)
        {
            return Optional.absent();
        }
    }

    /**
     * Same catch-all pattern as the epic link lookup, applied to the rank field.
     */
    public Optional<Long> getLexoRankFieldId()
    {
        try
        {
            final com.atlassian.jira.issue.fields.CustomField rankCustomField = agileCustomFieldsServiceBridgeProxy.get()
                    .getCustomFields().getRankCustomField();
            return Optional.of(rankCustomField.getIdAsLong());
        }
        catch (Exception ex)
        {
            return Optional.absent();
        }
    }

    /**
     * The numeric form of the story points id; getStoryPointFieldId below returns the String form
     * from getId.
     */
    @Override
    public Optional<Long> getStoryPointFieldIdAsLong()
    {
        try
        {
            final com.atlassian.jira.issue.fields.CustomField storyPointsField = agileCustomFieldsServiceBridgeProxy.get()
                    .getCustomFields().getStoryPointsField();
            return Optional.of(storyPointsField.getIdAsLong());
        }
        catch (Exception ex)
        {
            return Optional.absent();
        }
    }

    /**
     * Returns the String id from getId, as opposed to the Long from getIdAsLong. Every failure
     * still gives absent.
     */
    @Override
    public Optional<String> getStoryPointFieldId()
    {
        try
        {
            final com.atlassian.jira.issue.fields.CustomField storyPointsField = agileCustomFieldsServiceBridgeProxy.get()
                    .getCustomFields().getStoryPointsField();
            return Optional.of(storyPointsField.getId());
        }
        catch (Exception ex)
        {
            return Optional.absent();
        }
    }

    /**
     * Reads the epic label field, not story points, whatever the local variable is called. It
     * returns the numeric id.
     */
    @Override
    public Optional<Long> getEpicLabelCustomFieldIdAsLong()
    {
        try
        {
            final com.atlassian.jira.issue.fields.CustomField storyPointsField = agileCustomFieldsServiceBridgeProxy.get()
                    .getCustomFields().getEpicLabelField();
            return Optional.of(storyPointsField.getIdAsLong());
        }
        catch (Exception ex)
        {
            return Optional.absent();
        }
    }

    /**
     * String form of the epic label field id, with the same catch-all fallback to absent.
     */
    @Override
    public Optional<String> getEpicLabelCustomFieldId()
    {
        try
        {
            final com.atlassian.jira.issue.fields.CustomField storyPointsField = agileCustomFieldsServiceBridgeProxy.get()
                    .getCustomFields().getEpicLabelField();
            return Optional.of(storyPointsField.getId());
        }
        catch (Exception ex)
        {
            return Optional.absent();
        }
    }

    /**
     * Numeric id of the agile sprints field, or absent on any failure.
     */
    public Optional<Long> getSprintsFieldId()
    {
        try
        {
            final com.atlassian.jira.issue.fields.CustomField sprintsField = agileCustomFieldsServiceBridgeProxy.get()
                    .getCustomFields().getSprintsField();
            return Optional.of(sprintsField.getIdAsLong());
        }
        catch (Exception ex)
        {
            return Optional.absent();
        }
    }

    /**
     * The && short-circuits, so when the epic link field cannot be resolved the answer is false
     * and no scope lookup runs.
     */
    public boolean isEpicLinkFieldEnabled(final long projectId, final String issueTypeId)
    {
        final Optional<Long> epicLinkFieldId = getEpicLinkFieldId();
        return epicLinkFieldId.isPresent() && isCustomFieldEnabled(epicLinkFieldId.get(), projectId, issueTypeId);
    }

    /**
     * Works the same way as the epic link check, using the Long story points id.
     */
    public boolean isStoryPointsFieldEnabled(final long projectId, final String issueTypeId)
    {
        final Optional<Long> storyPointFieldId = getStoryPointFieldIdAsLong();
        return storyPointFieldId.isPresent() && isCustomFieldEnabled(storyPointFieldId.get(), projectId, issueTypeId);
    }

    /**
     * A global field counts as enabled for every project and issue type, without loading the
     * project. Any exception in the field lookup, the project lookup or the scope check is logged
     * and treated as not enabled.
     */
    public boolean isCustomFieldEnabled(final long customFieldId, final long projectId, final String issueTypeId)
    {
        try
        {
            final com.atlassian.jira.issue.fields.CustomField customField = customFieldManager.getCustomFieldObject
                    (customFieldId);
            if (customField.isGlobal())
            {
                return true;
            }
            final Project project = projectManagerBridgeProxy.get().getProjectObj(projectId);
            // The single issue type id is wrapped in a one-element list, which is the form
            // isInScope takes.
            return customField.isInScope(project, Lists.newArrayList(issueTypeId));
        }
        catch (Exception e)
        {
            LOGGER.warnDebug(e, "Could not load custom field with id %s.", customFieldId);
            return false;
        }
    }

    /**
     * A null from getCustomFieldObject gives absent. Otherwise the result is the key of the
     * field's type.
     */
    public Optional<String> getCustomFieldValueTypeKey(final long customFieldId)
    {
        final Optional<com.atlassian.jira.issue.fields.CustomField> customField = Optional.fromNullable
                (customFieldManager.getCustomFieldObject(customFieldId));
        if (!customField.isPresent())
        {
            return Optional.absent();
        }
        return Optional.of(customField.get().getCustomFieldType().getKey());
    }

    public List<CustomField> getAvailableCustomFields() throws DataValidationException
    {
        // The agile ids are computed once, before filtering, and the predicate reuses that set for
        // every field.
        final Set<Long> blackListedCustomFieldIds = getBlackListedCustomFieldIds();
        return getCustomFieldsInternal(new Predicate<com.atlassian.jira.issue.fields.CustomField>()
        {
            @Override
            public boolean apply(
                    @Nullable final com.atlassian.jira.issue.fields.CustomField input)
            {
                return input != null && !blackListedCustomFieldIds.contains(input.getIdAsLong()) && !INTERNAL_CUSTOMFIELDTYPE_KEYS.contains(input.getCustomFieldType().getKey());
            }
        });
    }

    /**
     * Null or empty ids give an empty list. The agile blacklist is still fetched first, so the
     * agile bridge is queried even in that case.
     */
    public List<CustomField> getCustomFields(final List<Long> ids) throws DataValidationException
    {
        final Set<Long> blackListedCustomFieldIds = getBlackListedCustomFieldIds();

        if (ids == null || ids.isEmpty())
        {
            return Lists.newArrayList();
        }

        // Scans every Jira custom field and keeps those that are requested and not excluded, keyed
        // by Long id. ids.contains runs a linear search of the list for each field.
        final Map<Long, CustomField> customFieldsMap =
                CollectionUtils.transformGenericCollectionToMap(getCustomFieldsInternal(new Predicate<com.atlassian
                        .jira.issue.fields.CustomField>()
                {
                    @Override
                    public boolean apply(
                            @Nullable final com.atlassian.jira.issue.fields.CustomField input)
                    {
                        return input != null &&
                                ids.contains(input.getIdAsLong()) &&
                                !blackListedCustomFieldIds.contains(input.getIdAsLong()) &&
                                !INTERNAL_CUSTOMFIELDTYPE_KEYS.contains(input.getCustomFieldType().getKey());
                    }
                }), new Function<CustomField, Long>()
                {
                    @Nullable
                    @Override
                    public Long apply(@Nullable final CustomField input)
                    {
                        return input.getId();
                    }
                });

        // keep the order of the requested ids
        final List<CustomField> customFieldsSorted = Lists.newArrayList();
        // Walks the requested ids rather than the map. Excluded or unknown ids are skipped, and a
        // repeated id appears again. For example, ids [30, 10, 99, 30], where 99 is unknown, give
        // [field30, field10, field30].
        for (Long id : ids)
        {
            if (customFieldsMap.containsKey(id))
            {
                customFieldsSorted.add(customFieldsMap.get(id));
            }
        }
        return customFieldsSorted;
    }

    /**
     * Returns an empty list when Jira gives null or no fields. Otherwise it converts each field
     * the predicate accepts into a DefaultCustomField.
     */
    private List<CustomField> getCustomFieldsInternal(
            final Predicate<com.atlassian.jira.issue.fields.CustomField> predicate)
            throws DataValidationException
    {

        final List<com.atlassian.jira.issue.fields.CustomField> jiraCustomFields =
                customFieldManager.getCustomFieldObjects();

        if (jiraCustomFields == null || jiraCustomFields.isEmpty())
        {
            return Lists.newArrayList();
        }
        return CollectionUtils.transformList(jiraCustomFields,
                new CollectionUtils.ItemTransformer<com.atlassian.jira.issue.fields.CustomField, CustomField,
                        DataValidationException>()
        {
            @Override
            public CustomField transform(final com.atlassian.jira.issue.fields.CustomField input)
                    throws DataValidationException
            {
                return transformJiraObject(input);
            }
        }, Optional.fromNullable(predicate));
    }

    /**
     * The name and the type's key and name go through the notNull checks in the two constructors,
     * so a null among them raises DataValidationException. A null description becomes absent.
     */
    private CustomField transformJiraObject(final com.atlassian.jira.issue.fields.CustomField input)
            throws DataValidationException
    {
        return new DefaultCustomField(
                input.getIdAsLong(),
                input.getName(),
                Optional.fromNullable(input.getDescription()),
                new DefaultCustomFieldType(input.getCustomFieldType().getKey(), input.getCustomFieldType().getName()));
    }

    /**
     * Ids of the five agile fields, excluded from every listing. If the bridge or a field is
     * unavailable, the two caught exceptions are logged and an empty set is returned, so nothing
     * is excluded. Any other exception propagates, unlike the getters above, which catch all of
     * them.
     */
    private Set<Long> getBlackListedCustomFieldIds()
    {
        try
        {
            final AgileCustomFields agileCustomFields = agileCustomFieldsServiceBridgeProxy.get().getCustomFields();
            return Sets.newHashSet(agileCustomFields.getStoryPointsField().getIdAsLong(),
                    agileCustomFields.getSprintsField().getIdAsLong(),
                    agileCustomFields.getEpicLabelField().getIdAsLong(),
                    agileCustomFields.getEpicLinkField().getIdAsLong(),
                    agileCustomFields.getRankCustomField().getIdAsLong());
        }
        catch (AgileNotAvailableException | AgileCustomFieldNotAvailableException e)
        {
            LOGGER.warnDebug(e, "agile custom fields could not be loaded.");
            return Sets.newHashSet();
        }
    }
}
