/*
 * Turns one row of the joined issue query into an Issue. The row is wrapped once in a
 * PathSupplierTupleAccessor, which the description and assignment extractors share. The
 * description builder yields both the values and the originals. The item key, scenario type and
 * issue sources are read straight from the tuple. Annotations come from a caller-supplied map
 * keyed by item key. The project-to-sources map replaces the row's own issue sources only for
 * issues added in a scenario.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor;

import com.atlassian.jpo.issue.data.DefaultIssue;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.basics.issue.IssueAnnotation;
import com.atlassian.rm.jpo.basics.issue.IssueAssignment;
import com.atlassian.rm.jpo.basics.issue.IssueDescription;
import com.atlassian.rm.jpo.basics.issuelink.SimpleIssueLink;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.FullIssueQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.ScenarioIssueProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.jiraissues.JiraIssueProjections;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.querydsl.core.Tuple;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Extracts the issue data from a database query result and converts it to a Java data object.
 */
@Component ("com.atlassian.rm.jpo.issueloading.vertigo.database.extractor.DefaultIssueDataExtractor")
class DefaultIssueDataExtractor implements IssueDataExtractor
{

    private final IssueDescriptionDataExtractor issueDescriptionDataExtractor;
    private final AssignmentDataExtractor assignmentDataExtractor;
    private final IssueLinkDataExtractor issueLinkDataExtractor;

    @Autowired
    public DefaultIssueDataExtractor(
            final IssueDescriptionDataExtractor issueDescriptionDataExtractor,
            final AssignmentDataExtractor assignmentDataExtractor,
            final IssueLinkDataExtractor issueLinkDataExtractor
    )
    {
        this.issueDescriptionDataExtractor = issueDescriptionDataExtractor;
        this.assignmentDataExtractor = assignmentDataExtractor;
        this.issueLinkDataExtractor = issueLinkDataExtractor;
    }

    @Override
    public Issue extract(final FullIssueQuery fullIssueQuery, final Tuple tuple,
                         final Map<String, List<IssueAnnotation>> annotations,
                         final Map<Long, Set<Long>> projectIdsToIssueSourceIds)
            throws DataValidationException
    {
        // One accessor over the same tuple is passed to both delegate extractors, so they read the
        // same row.
        final PathSupplierTupleAccessor tupleAccessor = new PathSupplierTupleAccessor(tuple);

        final IssueDescriptionsBuilder issueDescriptionsBuilder =
                issueDescriptionDataExtractor.extract(fullIssueQuery, tupleAccessor);
        // Values and originals come from one builder filled from this row. The values are reused
        // below to pick the issue sources.
        final IssueDescription values = issueDescriptionsBuilder.createValues();
        final IssueDescription originals = issueDescriptionsBuilder.createOriginals();
        final List<IssueAssignment> assignments =
                assignmentDataExtractor.extract(fullIssueQuery, tupleAccessor);

        final JiraIssueProjections issueProjections = fullIssueQuery.issue();
        final ScenarioIssueProjections scenarioIssueProjections = fullIssueQuery.scenarioIssue();

        // The key must be computed before the annotation lookup, because annotations are keyed by
        // it.
        final String itemKey = extractItemKey(tuple, issueProjections, scenarioIssueProjections);
        final Optional<ScenarioType> scenarioType = extractScenarioType(tuple, scenarioIssueProjections);

        final Set<Long> issueSourceIds =
                extractIssueSourceIds(tuple, fullIssueQuery, projectIdsToIssueSourceIds, scenarioType, values);
        final List<IssueAnnotation> issueAnnotations = extractAnnotations(itemKey, annotations);
        final List<SimpleIssueLink> issueLinks = issueLinkDataExtractor.extract(tuple, fullIssueQuery);

        // A null key-number column becomes an absent Optional rather than a null argument.
        return new DefaultIssue(itemKey, issueSourceIds,
                Optional.fromNullable(tuple.get(issueProjections.issueKeyNumPart())),
                scenarioType, values, originals, assignments, issueAnnotations, issueLinks);
    }

    private List<IssueAnnotation> extractAnnotations(final String itemKey,
                                                     final Map<String, List<IssueAnnotation>> annotations)
    {
        // A key with no entry gets a fresh empty list, never null. A found list is returned as the
        // map's own instance, not a copy.
        final List<IssueAnnotation> issueAnnotations = annotations.get(itemKey);
        return issueAnnotations != null ? issueAnnotations : Lists.<IssueAnnotation>newArrayList();
    }

    private String extractItemKey(final Tuple tuple,
                                  final JiraIssueProjections issueProjections,
                                  final ScenarioIssueProjections scenarioIssueProjections)
    {
        // A non-null Jira issue id wins and is turned into text, so id 10023 gives "10023". Only
        // when the row has no Jira issue id does the scenario item key become the key.
        final Long issueId = tuple.get(issueProjections.issueId());
        return issueId != null
                ? Long.toString(issueId)
                : tuple.get(scenarioIssueProjections.itemKey());
    }

    private Set<Long> extractIssueSourceIds(final Tuple tuple,
                                            final FullIssueQuery fullIssueQuery,
                                            final Map<Long, Set<Long>> projectIdsToIssueSourceIds,
                                            final Optional<ScenarioType> scenarioType,
                                            final IssueDescription values)
    {
        // Every condition must hold. The scenario type must be ADDED, the project id field must be
        // defined and hold a value, and the map must contain that project. For example, an ADDED
        // issue in project 5 with the map {5: {1, 2}} returns {1, 2}, and that set is the map's
        // own instance. In any other case the row's issue sources column is used.
        if (scenarioType.isPresent() //use projectId from scenario
                && scenarioType.get() == ScenarioType.ADDED
                && values.getProjectId().isDefined()
                && values.getProjectId().getValue().isPresent()
                && projectIdsToIssueSourceIds.containsKey(values.getProjectId().getValue().get()))
        {
            return projectIdsToIssueSourceIds.get(values.getProjectId().getValue().get());
        }
        else
        {
            // A null column gives an empty set. Repeated ids in the array collapse into one entry.
            final Long[] issueSourceIdsArray = tuple.get(fullIssueQuery.issueSources());
            return issueSourceIdsArray != null ? Sets.newHashSet(issueSourceIdsArray) : Sets.<Long>newHashSet();
        }
    }

    private Optional<ScenarioType> extractScenarioType(final Tuple tuple,
                                                       final ScenarioIssueProjections scenarioIssueProjections)
    {
        // A null column gives absent. Any other string must exactly match a ScenarioType constant
        // name, or valueOf throws IllegalArgumentException.
        final String scenarioTypeString = tuple.get(scenarioIssueProjections.scenarioType());
        if (scenarioTypeString != null)
        {
            return Optional.of(ScenarioType.valueOf(scenarioTypeString));
        }
        else
        {
            return Optional.absent();
        }
    }

}
