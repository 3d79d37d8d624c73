/*
 * Builds the naming definition that maps each issue attribute to the Lucene field name it is
 * indexed under. Most names are fixed strings or come from issue property descriptions. The rank,
 * story point, epic link and sprint names depend on custom field ids that are fetched from the
 * custom field service on every create call; each id becomes "customfield_<id>", or absent when
 * the service has none. Per-plan custom field names come from the plan-to-ids map given to create.
 * All ids are flattened into one service lookup, and each plan's list is then rebuilt from the
 * results, with a second suffixed name for types that declare one.
 */
package com.atlassian.rm.jpo.env.lucene;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.core.CollectionUtils;
import com.atlassian.rm.common.env.issues.CollectionIssueProperty;
import com.atlassian.rm.common.env.issues.IssueProperty;
import com.atlassian.rm.jpo.env.customfields.CustomField;
import com.atlassian.rm.jpo.env.customfields.EnvironmentCustomFieldService;
import com.atlassian.rm.jpo.env.customfields.SupportedCustomFieldType;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * implements standard field definitions for JIRA index fields.
 */
@Component (value = "com.atlassian.rm.jpo.env.lucene.JiraIssueFieldNamingFactory")
class JiraIssueFieldNamingFactory implements EnvironmentIssueFieldNamingFactory
{
    private static final Log LOGGER = Log.with(JiraIssueFieldNamingFactory.class);
    
    // index-type field name prefixes
    public static final String INDEX_KEY_PREFIX_CUSTOMFIELD = "customfield_";
    // Prefix for the phrase-query variant of a field; create joins it with "summary" to get
    // "pq_support_summary".
    public static final String INDEX_KEY_PREFIX_PHRASEQUERY = "pq_support_";
    public static final String INDEX_KEY_PREFIX_JPO = "jpo_";
    // Composed from the JPO prefix, so its value is "jpo_scen_". The names "jpo_scen_combinedKey"
    // and "jpo_scen_type" in create share this prefix but are written out as literals, so changing
    // this constant does not change them.
    public static final String INDEX_KEY_PREFIX_SCENARIO = INDEX_KEY_PREFIX_JPO + "scen_";

    // Queried on each create call, so the custom field names reflect the service's state at that
    // moment rather than at construction.
    private final EnvironmentCustomFieldService customFieldService;

    
    @Autowired
    JiraIssueFieldNamingFactory(final EnvironmentCustomFieldService customFieldService)
    {
        this.customFieldService = customFieldService;
    }
    
    @Override
    public IssueFieldNamingDefinition create(final Map<Long, List<Long>> relevantCustomFieldIds)
    {
        // Each lookup may return absent. getCustomFieldIndexField keeps that absence, so the
        // definition receives Optional.absent() instead of a name for a field the instance does
        // not have.
        final Optional<Long> rankFieldId = customFieldService.getLexoRankFieldId();
        final Optional<Long> storyPointFieldId = customFieldService.getStoryPointFieldIdAsLong();
        final Optional<Long> epicLinkFieldId = customFieldService.getEpicLinkFieldId();
        final Optional<Long> sprintsFieldId = customFieldService.getSprintsFieldId();
        customFieldService.getEpicLabelCustomFieldIdAsLong();
        final Optional<String> lexoRank = getCustomFieldIndexField(rankFieldId);
        final Optional<String> storyPoints = getCustomFieldIndexField(storyPointFieldId);
        final Optional<String> epicLink = getCustomFieldIndexField(epicLinkFieldId);
        final Optional<String> sprints = getCustomFieldIndexField(sprintsFieldId);
        
        // The arguments are positional and many are plain Strings, so their order must match the
        // DefaultIssueFieldNamingDefinition constructor exactly. Swapping two of them still
        // compiles but maps attributes to the wrong index fields.
        return new DefaultIssueFieldNamingDefinition(
            "jpo_scen_combinedKey",
            "issue_id",
            "summary",
            String.format("%s%s", INDEX_KEY_PREFIX_PHRASEQUERY, "summary"),
            "description",
            "projid",
            "fixfor",
            "keynumpart",
            "key",
            "type",
            "timeestimate",
            "timespent",
            lexoRank, 
            storyPoints,
            IssueProperty.TEAM_ID.getDescription().getIssuePropertyIndexKey(),
            CollectionIssueProperty.RESOURCES.getDescription().getIssuePropertyIndexKey(),
            CollectionIssueProperty.THEMES.getDescription().getIssuePropertyIndexKey(),
            "status",
            "resolutiondate",
            IssueProperty.PARENT_ID.getDescription().getIssuePropertyIndexKey(),
            "issue_parenttask",
            epicLink,
            "enr_issue_link",
            IssueProperty.LATER_RELEASE.getDescription().getIssuePropertyIndexKey(),
            "jpo_scen_type",
            sprints,
            "issue_assignee",
            CollectionIssueProperty.EXCLUDE_FROM_PLAN.getDescription().getIssuePropertyIndexKey(),
            CollectionIssueProperty.DISTRIBUTION.getDescription().getIssuePropertyIndexKey(),
            CollectionIssueProperty.ORIGINAL_DISTRIBUTION.getDescription().getIssuePropertyIndexKey(),
            IssueProperty.EARLIEST_START.getDescription().getIssuePropertyIndexKey(),
            getCustomFieldNames(relevantCustomFieldIds),
            "component",
            "labels",
            "timeoriginalestimate",
            IssueProperty.ORIGINAL_STORYPOINTS.getDescription().getIssuePropertyIndexKey(),
            IssueProperty.BASELINE_START.getDescription().getIssuePropertyIndexKey(),
            IssueProperty.BASELINE_END.getDescription().getIssuePropertyIndexKey(),
            "duedate");
    }
    
    // query custom field service(s) to get custom field definitions for a set of plans
    // assumes that for custom field types with a field suffix a customfield has more than one index
    // entry.
    private Map<Long, List<String>> getCustomFieldNames(final Map<Long, List<Long>> relevantCustomFieldIds)
    {
        // Plans whose processing throws are left out of this map rather than mapped to an empty
        // list. If the bulk lookup itself fails, the map is returned empty.
        final Map<Long, List<String>> customFieldsPerPlan = Maps.newHashMap();
        // A DataValidationException from the bulk service lookup skips the whole per-plan loop, so
        // no plan gets an entry.
        try
        {
            // query relevant custom fields for this plan
            final Map<Long, CustomField> customFields = 
                CollectionUtils.transformGenericCollectionToMap(customFieldService.getCustomFields(flattenMap(relevantCustomFieldIds)), 
                        new Function<CustomField, Long>()
                        {
                            @Nullable
                            @Override
                            public Long apply(@Nullable CustomField input)
                            {
                                // Keys the lookup map by custom field id, so each plan's ids can
                                // be matched to definitions directly.
                                return input.getId();
                            }
                        });
            
            // Each plan has its own try block, so an exception while building one plan's list
            // drops only that plan and the loop moves on.
            for (final long planId: relevantCustomFieldIds.keySet())
            {
                try
                {
                    final List<String> fieldList = Lists.newArrayList();
                    // the way this is implemented assumes that for custom field types with suffixes there is a field
                    // for query and one optimized for sort/filter
                    for (final Long customFieldId: relevantCustomFieldIds.get(planId))
                    {
                        // Ids the service did not return are skipped without notice, so a plan's
                        // name list can be shorter than its id list. A plan with no ids gets an
                        // empty list.
                        if (customFields.containsKey(customFieldId))
                        {
                            final CustomField customField = customFields.get(customFieldId); 
                            
                            // For example, id 10100 yields "customfield_10100".
                            fieldList.add(String.format("%s%s", INDEX_KEY_PREFIX_CUSTOMFIELD, customFieldId));
                            final Optional<SupportedCustomFieldType> fieldType = SupportedCustomFieldType.forKey(customField.getCustomFieldType().getKey());
                            // Only a type that SupportedCustomFieldType recognises and that has a
                            // suffix S adds a second entry, such as "customfield_10100" followed
                            // by "customfield_10100S". Unrecognised types get the base name only.
                            if (fieldType.isPresent() && fieldType.get().getAdditionalFieldSuffix().isPresent())
                            {
                                fieldList.add(String.format(
                                    "%s%s%s", 
                                    INDEX_KEY_PREFIX_CUSTOMFIELD, 
                                    customFieldId,
                                    fieldType.get().getAdditionalFieldSuffix().get()));
                            }
                        }
                    }
                    // The list is stored only after it is complete, so a failure partway through a
                    // plan leaves no partial entry.
                    customFieldsPerPlan.put(planId, fieldList);
                }
                catch (final Exception e)
                {
                    LOGGER.errorDebug(e, 
                        "error transforming customfield ids to for plan %s", 
                        planId);
                }
                
            } 
        }
        catch (final DataValidationException e)
        {
            LOGGER.errorDebug(e, "error retrieving customfield names from service.");
        }
        
        return customFieldsPerPlan;
    }
    
    // Concatenates every plan's id list in the map's key iteration order and keeps duplicates. For
    // example, {1:[10,11], 2:[11]} gives [10,11,11], so the service can be asked for the same id
    // twice.
    private List<Long> flattenMap(final Map<Long, List<Long>> relevantCustomFieldIds)
    {
        final List<Long> customFieldIds = Lists.newArrayList();
        for (final long planId: relevantCustomFieldIds.keySet())
        {
            customFieldIds.addAll(relevantCustomFieldIds.get(planId));
        }
        return customFieldIds;
    }
    
    // Turns a present id into its index field name, for example 10002 into "customfield_10002".
    // Absent stays absent.
    private Optional<String> getCustomFieldIndexField(final Optional<Long> id)
    {
        if (!id.isPresent()) 
        {
            return Optional.absent();
        } 
        else 
        {
            return Optional.of(String.format("%s%s", INDEX_KEY_PREFIX_CUSTOMFIELD, id.get()));
        }
    }
}
