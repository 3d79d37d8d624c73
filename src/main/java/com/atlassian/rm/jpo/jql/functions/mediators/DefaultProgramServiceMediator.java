/*
 * Answers program-level questions for JQL functions by combining the program service, program
 * permissions and the plan mediator. Collecting a program's issues walks each plan in the program,
 * skips any plan that the plan mediator's permission check rejects, and merges the numeric issue
 * ids of the remaining plans into one set.
 */
package com.atlassian.rm.jpo.jql.functions.mediators;

import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;
import com.atlassian.rm.jpo.core.permissions.ProgramPermissionService;
import com.atlassian.rm.jpo.core.plan.data.Plan;
import com.atlassian.rm.jpo.core.program.ProgramService;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Default implementation of ProgramServiceMediator
 */
@Component (value = "com.atlassian.rm.jpo.jql.functions.mediators.DefaultProgramServiceMediator")
class DefaultProgramServiceMediator implements ProgramServiceMediator
{
    private final ProgramService programService;

    private final ProgramPermissionService programPermissionService;

    private final PlanServiceMediator planServiceMediator;

    @Autowired
    DefaultProgramServiceMediator(
            final ProgramService programService,
            final ProgramPermissionService programPermissionService,
            final PlanServiceMediator planServiceMediator
    )
    {
        this.programService = programService;
        this.programPermissionService = programPermissionService;
        this.planServiceMediator = planServiceMediator;
    }

    @Override
    public boolean exists(long programId) throws Exception {
        // Uses the lookup that ignores permissions, so existence is reported whatever the caller's
        // rights. Access is checked separately through hasPermission.
        return programService.getByIdWithoutPermissions(programId).isPresent();
    }

    @Override
    public Set<Long> getIssues(long programId) throws Exception {
        // A set means an issue found in several plans appears once. A program with no plans gives
        // an empty set.
        Set<Long> issuesInProgram = new HashSet<>();

        Collection<Plan> plans = planServiceMediator.getPlansByProgramId(programId);

        for (Plan plan : plans) {
            final long planId = plan.getId();
            // Plans that fail the check are skipped silently rather than raising an error, so the
            // result covers only plans the caller may see.
            if (planServiceMediator.hasPermission(planId)) {
                // Item keys are strings parsed to longs, so keys "101" and "102" become 101L and
                // 102L. A non-numeric key throws NumberFormatException out of this method.
                final Collection<Long> issuesInPlan = planServiceMediator.getIssues(planId).getIssues().stream()
                        .map(ScenariofiableItem::getItemKey)
                        .map(Long::parseLong)
                        .collect(Collectors.toList());
                issuesInProgram.addAll(issuesInPlan);
            }
        }

        return issuesInProgram;
    }

    @Override
    public boolean hasPermission(long programId) {
        // Same shape as the plan check: the program id goes in a one-element set together with
        // VIEW and EDIT.
        return programPermissionService.hasPermissionsForAllEntities(
                new HashSet<>(Arrays.asList(programId)),
                Permission.VIEW,
                Permission.EDIT);
    }

}
