/*
 * Helps decide which single resource, and so which Jira user, a work item should be assigned to,
 * based on a scheduling solution. getFilteredAssignments narrows the solution's assignments to the
 * work item's subtree and its stage's skills. getAssignedResources then turns those assignments
 * into non-team resource ids. getExternalUserName weighs those calculated resources against the
 * work item's own resource set and maps the chosen resource to a Jira user name through the
 * person's external id. noResourceAssigned reports whether both sources are empty.
 */
package com.alnono.roadmap.jira.common.components.extension.issues.sync;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Sets;
import com.alnono.roadmap.common.data.entities.skills.ISkill;
import com.alnono.roadmap.common.data.entities.skills.IStage;
import com.alnono.roadmap.common.data.entities.workitems.IWorkItem;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioResourcePersistence;
import com.alnono.roadmap.common.rest.entities.scheduling.RestSchedulingAssignment;
import com.alnono.roadmap.common.rest.entities.scheduling.RestSchedulingSolution;
import com.alnono.roadmap.jira.common.components.extension.JiraUserManagementExtension;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.annotation.Nullable;

public class AssignmentUtils {
    private final static Log LOGGER = Log.with(AssignmentUtils.class);

    /**
     * Returns an empty set, never null, for null or empty input. Ids starting with
     * "team-resource-" are dropped, and repeated ids collapse into one.
     */
    public static Set<String> getAssignedResources(Set<RestSchedulingAssignment> assignments) {
        Set<String> retVal = Sets.newHashSet();

        if (assignments != null && assignments.iterator().hasNext()) {
            Iterator<RestSchedulingAssignment> iterator = assignments.iterator();

            while (iterator.hasNext()) {
                RestSchedulingAssignment assignment = iterator.next();
                String resourceId = assignment.getResourceId();
                if (!resourceId.startsWith("team-resource-")) {
                    retVal.add(resourceId);
                }
            }
        }

        return retVal;
    }

    /**
     * Returns null whenever no single resource can be picked, the resource's person has no
     * external id, or no Jira user name matches that id.
     */
    public static String getExternalUserName(IWorkItem workItem,
                                      Set<String> assignedResources,
                                      PortfolioResourcePersistence resourcePersistence,
                                      JiraUserManagementExtension jiraUserManagementExtension) throws PersistenceException {
        LOGGER.info("Trying to get external user ID for %s.", workItem.getTitle());
        if (assignedResources != null && assignedResources.size() > 0) {
            LOGGER.info("Assigned resources (calculated): %s", assignedResources.toString());
        } else {
            LOGGER.info("No resources assigned (calculated).");
        }
        if (workItem.getResources() != null && workItem.getResources().size() > 0) {
            LOGGER.info("Assigned resources (table): %s", workItem.getResources());
        } else {
            LOGGER.info("No resources assigned (table).");
        }

        String resourceId = null;
        // Exactly one resource in the work item's own set always wins, whatever was calculated.
        // Example: table {r1} and calculated {r2} gives r1.
        if (workItem.getResources() != null && workItem.getResources().size() == 1) {
            resourceId = workItem.getResources().iterator().next();
            LOGGER.info("Potential resource %s selected from table assignments.", resourceId);
        } else if (assignedResources != null && assignedResources.size() == 1) {
            resourceId = assignedResources.iterator().next();
            LOGGER.info("Check if assigned resource %s is part of table assignments %s.", resourceId, workItem.getResources());
            // If there are table assignments that don't contain the calculated resource, no assignee is selected.
            if (workItem.getResources() == null || workItem.getResources().size() <= 0 || workItem.getResources().contains(resourceId)) {
                LOGGER.info("Potential resource %s selected from calculated assignments.", resourceId);
            } else { // the assigned resource is different than what is set in the table; we don't want to change the assignee here!
                LOGGER.info("Assigned calculated resource %s does not match table assignments.", resourceId);
                resourceId = null;
            }
        }

        if (resourceId != null) {
            // Looks up the persisted resource by id and reads its person's external id, which is
            // the key used to find the Jira user.
            Optional<String> externalPersonId = resourcePersistence.get(resourceId).getPerson().getExternalId();
            if (externalPersonId.isPresent()) {
                Optional<String> jiraUserName = jiraUserManagementExtension.getUserName(externalPersonId.get());
                if (jiraUserName.isPresent()) {
                    LOGGER.info("Found Jira user %s (ID=%s).", jiraUserName.get(), externalPersonId.get());
                    return jiraUserName.get();
                } else {
                    LOGGER.info("No Jira username found for ID %s.", externalPersonId.get());
                }
            } else {
                LOGGER.info("No matching Jira user found.");
            }
        } else {
            LOGGER.info("No resource was found.");
        }
        return null;
    }

    /**
     * Returns null instead of an empty set when there is no solution or nothing matches, so
     * callers must handle null.
     */
    public static Set<RestSchedulingAssignment> getFilteredAssignments(@Nullable final RestSchedulingSolution solution, final IWorkItem workItem, final Optional<IStage> stage) {
        if (solution != null) {
            // The assignments are copied into a new set, and the filtered set below is a Guava
            // live view over that copy.
            Set<RestSchedulingAssignment> assignments = Sets.newHashSet(solution.getAssignments());

            Set<String> skillIds = new HashSet<String>();
            // Without a stage, skillIds stays empty and the skill check below lets every
            // assignment through. With a stage, both its stage-skill id and its own skill ids are
            // accepted.
            if (stage.isPresent()) {
                skillIds.add("stageSkill-" + stage.get().getId());
                for (ISkill skill : stage.get().getSkills()) {
                    skillIds.add(skill.getId());
                }
            }

            final Set<String> workItemIds = new HashSet<String>(getAllChildIds(workItem));
            final Set<String> finalSkillIds = skillIds;
            Set<RestSchedulingAssignment> filteredAssignments = Sets.filter(assignments, new Predicate<RestSchedulingAssignment>() {
                @Override
                public boolean apply(@Nullable RestSchedulingAssignment assignment) {
                    // An assignment has to be relevant to the work item or one of its descendants,
                    // and also match an accepted skill id when any are set.
                    return assignment.isRelevantForWorkItem(workItemIds) && (finalSkillIds.size() <= 0 || finalSkillIds.contains(assignment.getSkillId()));
                }
            });

            return filteredAssignments.size() <= 0 ? null : filteredAssignments;
        }
        return null;
    }

    /**
     * Recursively collects the ids of every descendant plus the work item's own id, so a leaf
     * gives a set holding just its id.
     */
    static private Set<String> getAllChildIds(IWorkItem workItem) {
        Set<String> ids = new HashSet<String>();
        if (workItem.getChildren().size() > 0) {
            for (IWorkItem child : workItem.getChildren()) {
                ids.addAll(getAllChildIds(child));
            }
        }
        ids.add(workItem.getId());
        return ids;
    }

    public static boolean noResourceAssigned(IWorkItem workItem, Set<String> assignedResources) {
        // True only when both the work item's own resources and the calculated resources are null
        // or empty.
        boolean blackDataAssignmentsEmpty = workItem.getResources() == null || resourcesAreEmpty(workItem.getResources());
        boolean greenDataAssignmentsEmpty = assignedResources == null || resourcesAreEmpty(assignedResources);
        return blackDataAssignmentsEmpty && greenDataAssignmentsEmpty;
    }

    private static boolean resourcesAreEmpty(Set<String> resources) {
        return resources == null || resources.size() <= 0;
    }
}
