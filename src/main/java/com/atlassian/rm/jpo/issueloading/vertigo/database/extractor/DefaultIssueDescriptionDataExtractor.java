/*
 * Builds the pair of issue descriptions for one query row: current values and originals. Each
 * plain field is registered on an IssueDescriptionsBuilder with the same five-part pattern. That
 * pattern is a Jira-side column, the scenario type column, a per-field changed flag, the
 * scenario-side column and a DefaultIssueDescriptionBuilder setter. Fields whose two sides differ
 * in form add a check and a converter for each side. A few fields are set without any scenario
 * columns. LexoRank and custom fields bypass that pattern and are written straight onto the values
 * and originals builders. Everything reads the row through the single accessor passed in.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor;

import com.atlassian.jpo.common.merging.ValueOriginal;
import com.atlassian.jpo.issue.data.DefaultIssueDescriptionBuilder;
import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.core.CollectionUtils;
import com.atlassian.rm.jpo.basics.issue.IssueCustomField;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.FullIssueQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.AdditionalIssueDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.IssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.IssuePropertiesProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.ScenarioIssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.ScenarioIssueProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.lexorank.LexoRankProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.extractor.customfields.IssueCustomFieldDataExtractor;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.sql.Timestamp;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Builds the issue descriptions (values and originals) from the database query result.
 */
@Component ("com.atlassian.rm.jpo.issueloading.vertigo.database.extractor.DefaultIssueDescriptionDataExtractor")
class DefaultIssueDescriptionDataExtractor implements IssueDescriptionDataExtractor
{

    private final IssueCustomFieldDataExtractor issueCustomFieldDataExtractor;

    // Gives epoch milliseconds rounded down to whole seconds, because toEpochSecond drops the
    // fraction before the multiply by 1000. For example, a wall-clock time 1.5 seconds after the
    // epoch yields 1000, not 1500.
    private static final Function<Timestamp, Long> TIME_CONVERSION = new Function<Timestamp, Long>()
    {
        public Long apply(final Timestamp input)
        {
            // A null timestamp maps to null, so a row without a due date does not fail here.
            if (null == input)
            {
                return null;
            }
            // The timestamp's local date-time fields are reinterpreted as UTC. The result then
            // depends on those fields and not on a zone attached afterwards.
            final ZonedDateTime utcTimestamp = input.toLocalDateTime().atZone(ZoneId.of("UTC"));
            return (utcTimestamp.toEpochSecond() * 1000);
        }
    };

    @Autowired
    public DefaultIssueDescriptionDataExtractor(final IssueCustomFieldDataExtractor issueCustomFieldDataExtractor)
    {
        this.issueCustomFieldDataExtractor = issueCustomFieldDataExtractor;
    }

    // Registers every field on one builder, then fills custom fields last. The builder is returned
    // unfinished, so the caller chooses when to create the values and the originals.
    @Override
    public IssueDescriptionsBuilder extract(final FullIssueQuery fullIssueQuery,
                                            final PathSupplierTupleAccessor tupleAccessor)
            throws DataValidationException
    {
        final JiraIssueProjections issueProjections = fullIssueQuery.issue();
        final ScenarioIssueProjections scenarioIssueProjections = fullIssueQuery.scenarioIssue();
        final IssuePropertiesProjections issuePropertiesProjections = fullIssueQuery.issueProperties();
        final AdditionalIssueDataProjections additionalIssueDataProjections = fullIssueQuery.additionalIssueData();
        final IssueCustomFieldsDataProjections issueCustomFieldsDataProjections = fullIssueQuery.issueCustomFields();
        final ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFieldsDataProjections =
                fullIssueQuery.scenarioIssueCustomFields();
        final LexoRankProjections lexoRankProjections = fullIssueQuery.lexoRank();


        // The builder holds the same accessor, so each method reference passed to add is read from
        // this row.
        final IssueDescriptionsBuilder builder = new IssueDescriptionsBuilder(tupleAccessor);

        // Project, type and status share the same form. The scenario column is typed to match the
        // Jira column, so no converter is given.
        builder.add(issueProjections::projectId,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::projectIdChanged,
                scenarioIssueProjections::projectId,
                DefaultIssueDescriptionBuilder::setProjectId);
        builder.add(issueProjections::type,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::typeIdChanged,
                scenarioIssueProjections::typeId,
                DefaultIssueDescriptionBuilder::setTypeId);
        builder.add(issueProjections::status,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::statusIdChanged,
                scenarioIssueProjections::statusId,
                DefaultIssueDescriptionBuilder::setStatus);
        // For the parent, the linked parent column is listed before the JPO parent property when
        // coalescing. The Jira-side result is converted with String::valueOf, while the scenario
        // parent passes through unchanged.
        builder.add(new CoalescePathSupplier(tupleAccessor,
                        additionalIssueDataProjections::linkedParent,
                        issuePropertiesProjections::jpoParentId),
                String::valueOf,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::parentIdChanged,
                scenarioIssueProjections::parentId,
                x -> x,
                DefaultIssueDescriptionBuilder::setParent);
        // LexoRank has no scenario columns and is set directly.
        final String actualLexoRank = tupleAccessor.get(lexoRankProjections::actual);
        final String originalLexoRank = tupleAccessor.get(lexoRankProjections::original);
        // Values always get a defined rank field. A null actual rank becomes a defined field
        // holding absent.
        builder.getValuesBuilder().setLexoRank(ValueField.createDefined(Optional.fromNullable(actualLexoRank)));
        // The originals rank is set only when the row has one. Otherwise this code leaves it
        // untouched.
        if (originalLexoRank != null)
        {
            builder.getOriginalsBuilder().setLexoRank(ValueField.createDefined(originalLexoRank));
        }
        builder.add(issueProjections::summary,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::titleChanged,
                scenarioIssueProjections::title,
                DefaultIssueDescriptionBuilder::setSummary);
        builder.add(issueProjections::description,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::descriptionChanged,
                scenarioIssueProjections::description,
                DefaultIssueDescriptionBuilder::setDescription);
        // The Jira side holds an array and is converted only when non-empty. The scenario side
        // holds a single version id, so a non-null id 7 becomes the one-element list [7].
        builder.add(additionalIssueDataProjections::fixVersions,
                x -> x != null && x.length > 0,
                Lists::newArrayList,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::versionIdChanged,
                scenarioIssueProjections::versionId,
                x -> x != null,
                version -> Lists.newArrayList(version),
                DefaultIssueDescriptionBuilder::setFixVersions);
        // The property is text, and only exactly "t" becomes true. Any other text, including "f",
        // becomes false. The scenario value passes through unchanged.
        builder.add(issuePropertiesProjections::laterRelease,
                value -> "t".equals(value),
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::laterReleaseChanged,
                scenarioIssueProjections::laterRelease,
                x -> x,
                DefaultIssueDescriptionBuilder::setLaterRelease);
        builder.add(issueProjections::timeEstimate,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::timeEstimateChanged,
                scenarioIssueProjections::timeEstimate,
                DefaultIssueDescriptionBuilder::setTimeEstimates);
        builder.add(issueProjections::originalTimeEstimate,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::originalTimeEstimateChanged,
                scenarioIssueProjections::originalTimeEstimate,
                DefaultIssueDescriptionBuilder::setOriginalTimeEstimate);
        // Time spent has no scenario columns, so only the Jira column feeds it.
        builder.addWithoutScenariofication(issueProjections::timeSpent,
                DefaultIssueDescriptionBuilder::setTimeSpent);
        builder.add(additionalIssueDataProjections::storyPoints,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::storyPointsEstimateChanged,
                scenarioIssueProjections::storyPointsEstimate,
                DefaultIssueDescriptionBuilder::setStoryPoints);
        // Both sides use the same non-empty check and the same distribution transformation, so
        // they end up in one form.
        builder.add(issuePropertiesProjections::distribution,
                x -> x != null && x.length > 0,
                EstimateDistributionTransformation.INSTANCE,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::distributionChanged,
                scenarioIssueProjections::distribution,
                x -> x != null && x.length > 0,
                EstimateDistributionTransformation.INSTANCE,
                DefaultIssueDescriptionBuilder::setDistribution);
        builder.add(issuePropertiesProjections::baselineStart,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::baselineStartChanged,
                scenarioIssueProjections::baselineStart,
                DefaultIssueDescriptionBuilder::setBaselineStart);
        builder.add(issuePropertiesProjections::baselineEnd,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::baselineEndChanged,
                scenarioIssueProjections::baselineEnd,
                DefaultIssueDescriptionBuilder::setBaselineEnd);
        builder.add(issuePropertiesProjections::originalStorypoints,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::originalStoryPointsChanged,
                scenarioIssueProjections::originalStoryPoints,
                DefaultIssueDescriptionBuilder::setOriginalStoryPoints);
        builder.add(issuePropertiesProjections::originalDistribution,
                x -> x != null && x.length > 0,
                EstimateDistributionTransformation.INSTANCE,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::originalDistributionChanged,
                scenarioIssueProjections::originalDistribution,
                x -> x != null && x.length > 0,
                EstimateDistributionTransformation.INSTANCE,
                DefaultIssueDescriptionBuilder::setOriginalDistribution);
        // Only the Jira due date is a timestamp needing TIME_CONVERSION. The scenario due date is
        // passed on as read.
        builder.add(issueProjections::dueDate,
                TIME_CONVERSION,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::dueDateChanged,
                scenarioIssueProjections::dueDate,
                x -> x,
                DefaultIssueDescriptionBuilder::setDueDate);
        // The Jira side reads the team id property while the scenario side reads the team key, and
        // both go to the same setter.
        builder.add(issuePropertiesProjections::teamId,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::teamIdChanged,
                scenarioIssueProjections::teamKey,
                DefaultIssueDescriptionBuilder::setTeamKey);
        // Resources are arrays on both sides, and each side must be non-empty to be converted.
        builder.add(issuePropertiesProjections::resources,
                x -> x != null && x.length > 0,
                Lists::newArrayList,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::resourcesChanged,
                scenarioIssueProjections::resources,
                x -> x != null && x.length > 0,
                Lists::newArrayList,
                DefaultIssueDescriptionBuilder::setResources);
        // Assignee, like time spent and exclusion, is taken from its Jira-side column only.
        builder.addWithoutScenariofication(issueProjections::assignee,
                DefaultIssueDescriptionBuilder::setAssignee);
        builder.add(additionalIssueDataProjections::sprint,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::sprintIdChanged,
                scenarioIssueProjections::sprintId,
                DefaultIssueDescriptionBuilder::setSprint);
        // The themes pattern matches fix versions. A Jira array must be non-empty, while a
        // scenario theme id only needs to be non-null and is wrapped as a single-entry list.
        builder.add(issuePropertiesProjections::themes,
                x -> x != null && x.length > 0,
                Lists::newArrayList,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::themeIdChanged,
                scenarioIssueProjections::themeId,
                x -> x != null,
                theme -> Lists.newArrayList(theme),
                DefaultIssueDescriptionBuilder::setThemes);
        builder.add(issuePropertiesProjections::earliestStart,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::earliestStartChanged,
                scenarioIssueProjections::earliestStart,
                DefaultIssueDescriptionBuilder::setEarliestStart);
        // The exclusion flag is read only from the properties column, with no scenario override.
        builder.addWithoutScenariofication(issuePropertiesProjections::exlcudedFromPlan,
                DefaultIssueDescriptionBuilder::setExcluded);
        builder.add(additionalIssueDataProjections::components,
                x -> x != null && x.length > 0,
                Lists::newArrayList,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::componentsChanged,
                scenarioIssueProjections::components,
                x -> x != null && x.length > 0,
                Lists::newArrayList,
                DefaultIssueDescriptionBuilder::setComponents);
        // Unlike the Jira side, the scenario check is only non-null. A present but empty scenario
        // label array passes and becomes an empty list.
        builder.add(additionalIssueDataProjections::labels,
                x -> x != null && x.length > 0,
                Lists::newArrayList,
                scenarioIssueProjections::scenarioType,
                scenarioIssueProjections::labelsChanged,
                scenarioIssueProjections::labels,
                x -> x != null,
                Lists::newArrayList,
                DefaultIssueDescriptionBuilder::setLabels);

        // Each custom field comes back as a value/original pair, and those pairs are split into
        // two lists below.
        final List<ValueOriginal<IssueCustomField>> extractedCustomFieldValues = issueCustomFieldDataExtractor
                .extract(tupleAccessor, issueCustomFieldsDataProjections, scenarioIssueCustomFieldsDataProjections);
        // Only entries with a present value are kept and unwrapped. A field whose value is present
        // but whose original is absent therefore appears in this list only.
        final List<IssueCustomField> customFieldValues = CollectionUtils.transformList(extractedCustomFieldValues,
                value -> value.getValue().getValue().get(),
                Optional.of((Predicate<ValueOriginal<IssueCustomField>>) value -> value != null
                        && value.getValue().getValue().isPresent()));
        // This is the mirror of the filter above and keeps entries whose original is present. The
        // two lists can differ in length and order of membership.
        final List<IssueCustomField> customFieldOriginalValues = CollectionUtils.transformList(extractedCustomFieldValues,
                value -> value.getOriginal().getValue().get(),
                Optional.of((Predicate<ValueOriginal<IssueCustomField>>) value -> value != null
                        && value.getOriginal().getValue().isPresent()));

        // Custom fields are written directly onto the inner builders after all add calls, using
        // the lists derived above.
        builder.getValuesBuilder().setCustomFields(customFieldValues);
        builder.getOriginalsBuilder().setCustomFields(customFieldOriginalValues);

        return builder;

    }

}
