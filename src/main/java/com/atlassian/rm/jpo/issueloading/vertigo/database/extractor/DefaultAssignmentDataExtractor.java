/*
 * Rebuilds an issue's assignments from eight parallel array columns of the current result row.
 * Element i of every array belongs to the same assignment, so the method zips the arrays by index
 * into one assignment per position. A null project array means the issue has no assignments.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor;

import com.atlassian.jpo.issue.data.DefaultIssueAssignmentBuilder;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.issue.IssueAssignment;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.FullIssueQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.assignments.AssignmentsProjections;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.stereotype.Component;

@Component(value = "com.atlassian.rm.jpo.issueloading.vertigo.database.extractor.DefaultAssignmentDataExtractor")
class DefaultAssignmentDataExtractor implements AssignmentDataExtractor
{
    @Override
    public List<IssueAssignment> extract(FullIssueQuery fullIssueQuery, PathSupplierTupleAccessor tupleAccessor) throws DataValidationException
    {
        final AssignmentsProjections assignmentsProjections = fullIssueQuery.assignments();

        // All eight arrays are read before the null check; only the project array decides whether
        // any assignments exist.
        String[] projectKeys = tupleAccessor.get(assignmentsProjections::project);
        Double[] workloads = tupleAccessor.get(assignmentsProjections::workload);
        Integer[] sprintIndices = tupleAccessor.get(assignmentsProjections::sprintIndex);
        String[] versionKeys = tupleAccessor.get(assignmentsProjections::version);
        String[] skillKeys = tupleAccessor.get(assignmentsProjections::skill);
        String[] stageKeys = tupleAccessor.get(assignmentsProjections::stage);
        String[] teamKeys = tupleAccessor.get(assignmentsProjections::team);
        String[] resourceKeys = tupleAccessor.get(assignmentsProjections::resource);

        // Returns a new empty mutable list rather than a shared one.
        if (projectKeys == null)
        {
            return Lists.newArrayList();
        }

        List<IssueAssignment> issueAssignments = Lists.newArrayList();
        // The loop is bounded by the workloads length and indexes every other array with the same
        // i, so all arrays must be equally long and aligned by position.
        for (int i = 0; i < workloads.length; i++)
        {
            // Only the project key is required; any other element may be null and becomes an
            // absent value, e.g. workloads {2.0, null} leave the second assignment without a
            // workload.
            issueAssignments.add(DefaultIssueAssignmentBuilder.builder(projectKeys[i])
                    .setWorkLoad(Optional.fromNullable(workloads[i]))
                    .setSprintIndex(Optional.fromNullable(sprintIndices[i]))
                    .setVersionKey(Optional.fromNullable(versionKeys[i]))
                    .setSkillKey(Optional.fromNullable(skillKeys[i]))
                    .setStageKey(Optional.fromNullable(stageKeys[i]))
                    .setTeamKey(Optional.fromNullable(teamKeys[i]))
                    .setResourceKey(Optional.fromNullable(resourceKeys[i]))
                    .build());
        }
        return issueAssignments;
    }
}
