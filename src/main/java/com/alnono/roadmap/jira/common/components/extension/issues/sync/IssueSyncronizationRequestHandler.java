/*
 * Pushes a planned work item's data onto each Jira issue linked to it. The request's sync
 * configuration chooses which of these to write: fix versions, story points or time-tracking
 * estimates, due date, assignee, summary, description and issue links. syncToExtention first
 * checks conditions that hold for the whole request: a logged-in user, the story points field or
 * time tracking, and a valid link type with linking enabled. Each failed check becomes a warning
 * or error, and the method can return early when nothing else was asked for. It then loops over
 * the work item's links, builds one IssueInputParameters per issue, and validates and applies it
 * between the flag handler's start and end calls.
 */
package com.alnono.roadmap.jira.common.components.extension.issues.sync;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.issue.link.IssueLinkService;
import com.atlassian.jira.config.LocaleManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.project.version.VersionManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridge;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.link.IssueLinkServiceBridge;
import com.atlassian.rm.common.bridges.jira.issue.link.IssueLinkServiceBridgeProxy;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.alnono.roadmap.common.data.entities.common.IExtensionLink;
import com.alnono.roadmap.common.data.entities.plans.PlanningUnit;
import com.alnono.roadmap.common.data.entities.skills.IStage;
import com.alnono.roadmap.common.data.entities.workitems.IWorkItem;
import com.alnono.roadmap.common.data.persistence.PersistenceIndex;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioEstimatePersistence;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioExtensionLinkPersistence;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioResourcePersistence;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioStagePersistence;
import com.alnono.roadmap.common.extensions.features.FeatureExtension;
import com.alnono.roadmap.common.extensions.workitems.SyncRequest;
import com.alnono.roadmap.common.handlers.common.violations.ViolationMessage;
import com.alnono.roadmap.common.handlers.sync.workitems.WorkItemSyncConfiguration;
import com.alnono.roadmap.common.rest.entities.scheduling.RestSchedulingAssignment;
import com.alnono.roadmap.common.utils.estimate.EstimateUtil;
import com.alnono.roadmap.jira.common.components.extension.JiraUserManagementExtension;
import com.alnono.roadmap.jira.common.components.extension.issues.links.IssueLinkUtils;
import com.alnono.roadmap.jira.common.components.extension.issues.links.exceptions.InvalidIssueLinkTypeException;
import com.alnono.roadmap.jira.common.components.sync.SynchronizationFlagHandler;
import com.alnono.roadmap.jira.common.components.utils.JiraErrorCollectionUtil;
import com.alnono.roadmap.jira.common.components.utils.JiraPropertyUtil;
import com.alnono.roadmap.jira.common.components.utils.JiraSyncUtil;
import com.alnono.roadmap.jira.common.components.utils.JiraTimeZoneUtil;
import com.alnono.roadmap.jira.common.components.utils.TimeTracking;
import com.alnono.roadmap.jira.common.components.utils.customfields.CustomFields;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Turns one SyncRequest into Jira issue updates. Problems with a link or a field go into
 * ViolationMessage entries rather than exceptions, so one bad issue does not stop the others.
 */
public class IssueSyncronizationRequestHandler {

    private static final Log LOGGER = Log.with(IssueSyncronizationRequestHandler.class);

    /**
     * Its startJiraUpdate and endJiraUpdate calls bracket every validate-and-update pair against
     * Jira in syncToExtention.
     */
    private final SynchronizationFlagHandler flagHandler;
    private final CustomFields customFields;

    private final LocaleManager localeManager;
    private final ApplicationProperties applicationProperties;
    private final JiraAuthenticationContext authenticationContext;
    private final IssueService issueService;
    private final IssueServiceBridgeProxy issueServiceBridgeProxy;
    private final VersionManager versionManager;
    private final PersistenceIndex persistenceIndex;
    private final PortfolioResourcePersistence resourcePersistence;
    private final PermissionManager permissionManager;
    private final IssueLinkManager issueLinkManager;
    private final IssueLinkService issueLinkService;
    private final IssueLinkServiceBridgeProxy issueLinkServiceBridgeProxy;
    private final IssueLinkTypeManager issueLinkTypeManager;
    private final FeatureExtension featureExtension;
    /**
     * Built in the constructor from the extension-link persistence, not injected. It is shared
     * with syncVersionUtils.
     */
    private final JiraSyncUtil jiraSyncUtil;
    private final SyncVersionUtils syncVersionUtils;
    private final JiraUserManagementExtension jiraUserManagementExtension;

    public IssueSyncronizationRequestHandler(
            SynchronizationFlagHandler flagHandler,
            CustomFields customFields,
            LocaleManager localeManager,
            ApplicationProperties applicationProperties,
            JiraAuthenticationContext authenticationContext,
            IssueService issueService,
            IssueServiceBridgeProxy issueServiceBridgeProxy,
            VersionManager versionManager,
            PermissionManager permissionManager,
            IssueLinkManager issueLinkManager,
            IssueLinkService issueLinkService,
            IssueLinkServiceBridgeProxy issueLinkServiceBridgeProxy,
            IssueLinkTypeManager issueLinkTypeManager,
            PersistenceIndex persistenceIndex,
            PortfolioResourcePersistence resourcePersistence,
            PortfolioExtensionLinkPersistence extensionLinkPersistence,
            JiraUserManagementExtension jiraUserManagementExtension,
            FeatureExtension featureExtension) {
        this.flagHandler = flagHandler;
        this.customFields = customFields;
        this.localeManager = localeManager;
        this.applicationProperties = applicationProperties;
        this.authenticationContext = authenticationContext;
        this.issueService = issueService;
        this.issueServiceBridgeProxy = issueServiceBridgeProxy;
        this.permissionManager = permissionManager;
        this.versionManager = versionManager;
        this.persistenceIndex = persistenceIndex;
        this.resourcePersistence = resourcePersistence;
        this.issueLinkManager = issueLinkManager;
        this.issueLinkService = issueLinkService;
        this.issueLinkServiceBridgeProxy = issueLinkServiceBridgeProxy;
        this.issueLinkTypeManager = issueLinkTypeManager;
        // extensionLinkPersistence is not kept as a field; it reaches the rest of the class only
        // through this helper and the SyncVersionUtils built from it on the next line.
        this.jiraSyncUtil = new JiraSyncUtil(extensionLinkPersistence);
        this.syncVersionUtils = new SyncVersionUtils(jiraSyncUtil);
        this.jiraUserManagementExtension = jiraUserManagementExtension;
        this.featureExtension = featureExtension;
    }

    /**
     * Returns the collected warnings and errors, or null when there are none. It throws only when
     * no Jira user is logged in. Every other problem is recorded as a message, and the loop goes
     * on to the next link.
     */
    public List<ViolationMessage> syncToExtention(SyncRequest request) throws Exception {
        ApplicationUser applicationUser = authenticationContext.getUser();
        if (applicationUser == null) {
            LOGGER.warn("Failed to retrieve Jira user.");
            throw new Exception("Failed to retrieve Jira user.");
        }
        LOGGER.info("Start syncing linked issues to Jira...");

        // Both bridges are fetched once and reused for every link. The issue bridge is also handed
        // to the issue-link handler.
        IssueServiceBridge issueServiceBridge = issueServiceBridgeProxy.get();
        IssueLinkServiceBridge issueLinkServiceBridge = issueLinkServiceBridgeProxy.get();

        List<ViolationMessage> retVal = Lists.newArrayList();
        // These settings come from the Jira application properties and the user's locale. They are
        // read once, before the loop, and the same values are used for every linked issue.
        final boolean timetrackingEnabled = TimeTracking.isEnabled(applicationProperties);
        final boolean timetrackingIsLegacyMode = TimeTracking.isLegacyMode(applicationProperties);
        final TimeZone jiraTimeZone = JiraTimeZoneUtil.getJiraDefaultTimeZone(applicationProperties);
        final Locale locale = localeManager.getLocaleFor(applicationUser);
        // Used both to log and to format the due date string that Jira parses, so it must match
        // the date picker format Jira expects.
        final SimpleDateFormat dateFormat = FormattingUtils.getDateFormat(applicationProperties, locale);

        WorkItemSyncConfiguration config = request.getConfig();
        IWorkItem workItem = request.getWorkItem();

        LOGGER.info("JIRA_DATE_PICKER_JAVA_FORMAT=%s, localized=%s", dateFormat.toPattern(), dateFormat.toLocalizedPattern());
        LOGGER.info("JIRA_LF_DATE_DMY=%s", new SimpleDateFormat(JiraPropertyUtil.getValueOrDefault(applicationProperties, "jira.lf.date.dmy")).toPattern());

        LOGGER.info("JIRA default timezone=%s", jiraTimeZone.toString());

        // Stays empty when the field is global or estimates are not synced. Later the check tries
        // isGlobal first, so an empty set never blocks a global field.
        Set<String> storyPointsEnabledIssueTypeIds = Sets.newHashSet();
        CustomField storyPointsField = null;

        // The planning unit is compared as a string. Story points go to a custom field, while
        // every other unit is written through Jira time tracking.
        if(PlanningUnit.STORY_POINTS.unit().equals(request.getPlanningUnit())) {
            storyPointsField = customFields.tryGetStoryPointsCustomField();

            /* once the story points custom field could not be found, we skip its synchronization */
            if(storyPointsField == null) {
                retVal.add(new ViolationMessage.Impl("warning", "sync-story-points-field-missing"));
                LOGGER.warn("Cannot update story points, custom field is unavailable.");

                //nothing else to sync if only estimates were requested
                if (SyncConfigUtils.syncOnlyEstimates(config)) {
                    return retVal;
                }
            } else if(config != null && config.isEstimateSynced() && !storyPointsField.isGlobal()) {
                storyPointsEnabledIssueTypeIds = customFields.getAssociatedIssueTypeIds(storyPointsField);
            }
        } else {
            // With time tracking off, a single warning is added here. Estimates are then skipped
            // for every link, but the other configured fields still sync.
            if (!timetrackingEnabled) {
                LOGGER.warn("Cannot update estimates to Jira; time tracking is disabled.");
                retVal.add(new ViolationMessage.Impl("warning", "sync-time-tracking-disabled"));

                //nothing else to sync if only estimates were requested
                if(SyncConfigUtils.syncOnlyEstimates(config)) {
                    return retVal;
                }
            }

            if(timetrackingIsLegacyMode) {
                LOGGER.info("Jira time tracking is set to legacy mode.");
            }
        }

        // Becomes true only when the configured link type resolves and Jira linking is enabled.
        // The per-link link sync is gated on this flag as well as the config.
        boolean canIssueLinksBeSynced = false;
        if(config.areIssueLinksSynced()) {
            try {
                // The returned type is discarded. The call serves only as a check, which fails by
                // throwing InvalidIssueLinkTypeException.
                IssueLinkUtils.getIssueLinkType(issueLinkTypeManager, config.getIssueLinkTypeId());
                canIssueLinksBeSynced = issueLinkManager.isLinkingEnabled();
                if(!canIssueLinksBeSynced) {
                    retVal.add(new ViolationMessage.Impl("error", "jira-issue-linking-disabled"));
                }
            } catch (InvalidIssueLinkTypeException e) {
                retVal.add(new ViolationMessage.Impl("error", "jira-issue-linking-invalid-type"));
            }

            //nothing else to sync if only issue links were requested
            if (!canIssueLinksBeSynced && SyncConfigUtils.syncOnlyIssueLinks(config)) {
                return retVal;
            }
        }

        // Assignments for the whole work item, with no stage. They are computed once and serve as
        // the default for every link.
        Set<RestSchedulingAssignment> workItemAssignments = AssignmentUtils.getFilteredAssignments(request.getSolution(), workItem, Optional.<IStage>absent());
        Set<String> workItemResources = AssignmentUtils.getAssignedResources(workItemAssignments);

        // With no linked issues there is nothing to update, so a single warning is returned at
        // once.
        List<IExtensionLink> links = jiraSyncUtil.getIssueLinks(workItem.getId());
        if (links.size() <= 0) {
            LOGGER.warn("There are no issues linked to %s; cannot update issue.", workItem.getTitle());
            retVal.add(new ViolationMessage.Impl("warning", "sync-issue-not-found"));
            return retVal;
        }

        // Each link is handled on its own, and failures use continue. Example: with three links
        // where the second issue cannot be loaded, the first and third are still updated.
        for (IExtensionLink link : links) {
            LOGGER.info("Syncing issue %s of work item %s...", link.getExtensionLink(), workItem.getTitle());

            Optional<IStage> stage = Optional.absent();
            Set<RestSchedulingAssignment> filteredAssignments = workItemAssignments;
            Set<String> assignedResources = workItemResources;
            // Stage links narrow the assignments to that stage, for this link only; a plain link
            // gets the assignments of the whole work item.
            if (link.getExtensionKey().startsWith("jira-issue-stage-")) {
                // A null result, not an absent Optional, marks a missing stage. That link is
                // reported with a raw message carrying its issue key and is then skipped.
                stage = LinkUtils.getStageFromLink(link, request.getStages());

                if (stage == null) {
                    ViolationMessage msg = new ViolationMessage.Impl("raw", "sync-stage-not-found", link.getExtensionLink());
                    retVal.add(msg);
                    LOGGER.warn("Stage for issue %s of work item %s not found.", link.getExtensionLink(), workItem.getTitle());
                    continue;
                }

                filteredAssignments = AssignmentUtils.getFilteredAssignments(request.getSolution(), workItem, stage);
                assignedResources = AssignmentUtils.getAssignedResources(filteredAssignments);
            }

            // The link's extension value serves as the issue key for the lookup, as the current
            // user.
            IssueService.IssueResult issueResult = issueServiceBridge.getIssue(applicationUser, link.getExtensionLink());
            MutableIssue issue = issueResult.getIssue();

            // Detailed Jira errors are passed on when there are any; otherwise a generic not-found
            // warning stands in for them.
            if (issue == null || !issueResult.isValid()) {
                LOGGER.warn("Issue %s linked to work item %s not found.", link.getExtensionLink(), workItem.getTitle());
                if(issueResult.getErrorCollection().hasAnyErrors()) {
                    retVal.addAll(JiraErrorCollectionUtil.handleValidationErrors(issueResult.getErrorCollection()));
                } else {
                    retVal.add(new ViolationMessage.Impl("warning", "sync-issue-not-found"));
                }
                continue;
            }

            // The id is kept for validateUpdate, which takes an id rather than the issue.
            Long issueId = issue.getId();
            IssueInputParameters issueInputParameters = issueService.newIssueInputParameters();
            issueInputParameters.setSkipScreenCheck(true); //skip the screen checks of the issue
            issueInputParameters.setRetainExistingValuesWhenParameterNotProvided(true, true); //only overwrite what will be later set

            //updating fix versions requires the permission to resolve the issue
            if (config.isVersionSynced()) {
                if(permissionManager.hasPermission(Permissions.RESOLVE_ISSUE, issue, applicationUser)) {
                    // Release ids come from the work item and the solution together. An empty set
                    // means there is nothing to map to fix versions.
                    Set<String> releaseIds = SyncVersionUtils.getTransitiveReleaseIds(workItem, request.getSolution());

                    if (!releaseIds.isEmpty()) {
                        // retVal is passed in, so the helper can add its own messages while it
                        // maps releases to versions of this issue's project.
                        Set<Long> fixVersionIds = syncVersionUtils.getFixVersionIdsInIssueProject(versionManager, issue.getProjectObject().getId(), releaseIds, retVal);

                        // Destructive mode replaces the fix versions, while the other mode takes a
                        // union. Example: the issue has {10, 11} and mapping yields {12};
                        // destructive sets {12}, non-destructive sets {10, 11, 12}. In destructive
                        // mode an empty mapping still sets an empty array and adds a warning.
                        if(config.syncVersionsDestructively()) {
                            issueInputParameters.setFixVersionIds(fixVersionIds.toArray(new Long[fixVersionIds.size()]));
                            if(fixVersionIds.isEmpty()) {
                                LOGGER.warn("There are no version links to the issue's project for the releases set on this work item.");
                                retVal.add(new ViolationMessage.Impl("warning", "sync-no-versions-linked-to-issue-project", link.getExtensionLink()));
                            }
                        } else if (!fixVersionIds.isEmpty()) {
                            // The union with the existing fix versions keeps versions set by hand
                            // on the issue.
                            Set<Long> alreadySetFixVersions = SyncVersionUtils.getSetFixVersionsForIssue(issue);
                            alreadySetFixVersions.addAll(fixVersionIds);
                            issueInputParameters.setFixVersionIds(alreadySetFixVersions.toArray(new Long[alreadySetFixVersions.size()]));
                        } else {
                            LOGGER.warn("There are no version links to the issue's project for the releases set on this work item.");
                            retVal.add(new ViolationMessage.Impl("warning", "sync-no-versions-linked-to-issue-project", link.getExtensionLink()));
                        }
                    } else {
                        retVal.add(new ViolationMessage.Impl("warning", "sync-no-release-for-item"));
                    }
                } else {
                    LOGGER.warn("User has no permission to resolve issues and can thus not update the fix version.");
                    retVal.add(new ViolationMessage.Impl("warning", "sync-no-set-version-permission"));
                }
            }
            if (config.isEstimateSynced()) {
                // A new EstimateUtil is built for each link, from the estimate persistence bean
                // looked up in context.
                EstimateUtil estimateUtil = new EstimateUtil(persistenceIndex.getBeanFromContext(PortfolioEstimatePersistence.class));

                if(PlanningUnit.STORY_POINTS.unit().equals(request.getPlanningUnit())) {
                    if(storyPointsField != null) {
                        // isGlobal is tried first, so the issue type list only matters for a field
                        // limited to some issue types.
                        if (storyPointsField.isGlobal() || storyPointsEnabledIssueTypeIds.contains(issue.getIssueTypeId())) {
                            // The current stage is passed in, so a stage link gets that stage's
                            // share of the estimate, not the whole work item's.
                            writeStoryPointsToIssueInputParameters(estimateUtil.computeEstimates(workItem, stage, request.getStages(), request.getStagePercentages(), true), issueInputParameters, storyPointsField.getIdAsLong(), locale);
                        } else {
                            LOGGER.warn("Estimates cannot be updated; story points are not enabled for this issue type.");
                            retVal.add(new ViolationMessage.Impl("warning", "sync-story-points-not-enabled"));
                        }
                    }
                } else if (timetrackingEnabled) {
                    writeEstimatesToIssueInputParameters(estimateUtil.computeEstimates(workItem, stage, request.getStages(), request.getStagePercentages(), true), issueInputParameters, request.getPlanningUnit(), request.getHoursPerDay(), timetrackingIsLegacyMode);
                }
            }
            if (config.isDueDateSynced()) {
                LOGGER.info("Trying to sync due date...");

                // Null assignments mean the item is not scheduled. A warning is added only when a
                // solution exists; otherwise the case is just logged.
                if (filteredAssignments != null) {
                    // The due date is the latest end among the link's assignments, picked by
                    // ORDER_BY_ENDDATE. For a stage link, only that stage's assignments count.
                    DateTime updatedDueDate = new DateTime(ORDER_BY_ENDDATE.max(filteredAssignments).getEnd());
                    LOGGER.info("Raw due date (no timezone conversion)=%s", updatedDueDate.toString());

                    /* only first remove the time zone offset, then use time zone default setting to set the right time */
                    Date timeZonedDueDate = JiraTimeZoneUtil.removeTimeZoneOffset(updatedDueDate.toDate(), jiraTimeZone);
                    LOGGER.info("Setting due date to %s...", dateFormat.format(timeZonedDueDate));
                    // Jira takes the due date as a string in its own date format, not as a Date.
                    issueInputParameters.setDueDate(dateFormat.format(timeZonedDueDate));
                } else if(request.getSolution() != null) {
                    retVal.add(new ViolationMessage.Impl("warning", "sync-estimates-item-not-scheduled"));
                    LOGGER.warn("Work item %s not scheduled; due date could not be updated.", workItem.getTitle());
                } else {
                    LOGGER.warn("No assignments found for work item %s and no solution is present; due date could not be updated.", workItem.getTitle());
                }
            }
            if (config.isAssigneeSynced()) {
                // When no resource is assigned, a warning is added and the assignee is left as it
                // is.
                if(AssignmentUtils.noResourceAssigned(workItem, assignedResources)) {
                    retVal.add(new ViolationMessage.Impl("warning", "sync-estimates-no-users-assigned"));
                    LOGGER.warn("User for item %s was not synced; there are no users assigned to this issue.", workItem.getTitle());
                } else {
                    // A null result means no single Jira user could be found for the assigned
                    // resources. The assignee is then left as it is and a warning is added.
                    String externalUserId = AssignmentUtils.getExternalUserName(workItem, assignedResources, resourcePersistence, jiraUserManagementExtension);
                    if (externalUserId != null) {
                        issueInputParameters.setAssigneeId(externalUserId);
                    } else {
                        retVal.add(new ViolationMessage.Impl("warning", "sync-estimates-user-not-synced"));
                        LOGGER.warn("User for item %s was not synced; there are either more than one assignees or the assignee is no Jira user.", workItem.getTitle());
                    }
                }
            }
            if (config.isSummarySynced()) {
                // The title depends on the link, and the stage persistence is passed in, so a
                // stage link's summary can differ from the work item title.
                String title = JiraSyncUtil.getIssueTitleForLink(workItem, link,
                        persistenceIndex.getBeanFromContext(PortfolioStagePersistence.class));
                issueInputParameters.setSummary(title);

                // When an epic label field exists, it receives the same title as the summary.
                CustomField epicTitleField = customFields.tryGetEpicLabelField();
                if(epicTitleField != null) {
                    issueInputParameters.addCustomFieldValue(epicTitleField.getIdAsLong(), title);
                }
            }
            if (config.isDescriptionSynced()) {
                // The issue description is overwritten with the work item's details.
                issueInputParameters.setDescription(workItem.getDetails());
            }
            // Both the config flag and the checks done before the loop must pass before issue
            // links are touched.
            if (config.areIssueLinksSynced() && canIssueLinksBeSynced) {
                SyncIssueLinksRequest syncIssueLinksRequest = new SyncIssueLinksRequest(issue, applicationUser, config.getIssueLinkTypeId(), request.getInwardDependencyIssueKeys(), request.getOutwardDependencyIssueKeys(), config.syncIssueLinksDesctructively());

                // A new handler is built for each link. Its link changes happen before the field
                // update below, and its messages are appended to the same list.
                SyncIssueLinksRequestHandler issueLinkHandler = new SyncIssueLinksRequestHandler(issueLinkManager, issueLinkService, issueLinkServiceBridge, issueLinkTypeManager, issueServiceBridge, permissionManager, featureExtension);
                List<ViolationMessage> issueLinkViolations = issueLinkHandler.syncIssueLinks(syncIssueLinksRequest);
                retVal.addAll(issueLinkViolations);
            }
            try {
                // The finally block always calls endJiraUpdate, even if validation or update
                // throws, so the flag never stays set after this issue.
                flagHandler.startJiraUpdate();
                IssueService.UpdateValidationResult validationResult = issueServiceBridge.validateUpdate(applicationUser, issueId, issueInputParameters);
                // Jira needs two steps: validate, then update with the validation result. A
                // failure at either step adds Jira's errors, and the loop moves on.
                if (validationResult.isValid()) {
                    IssueService.IssueResult updateResult = issueServiceBridge.update(applicationUser, validationResult);
                    if(!updateResult.isValid()) {
                        LOGGER.warn("Failed update issue %s of work item %s.", link.getExtensionLink(), workItem.getTitle());
                        retVal.addAll(JiraErrorCollectionUtil.handleValidationErrors(updateResult.getErrorCollection()));
                    }
                } else {
                    LOGGER.warn("Failed update issue %s of work item %s.", link.getExtensionLink(), workItem.getTitle());
                    retVal.addAll(JiraErrorCollectionUtil.handleValidationErrors(validationResult.getErrorCollection()));
                }
            } finally {
                flagHandler.endJiraUpdate();
            }
        }

        if (retVal.size() <= 0) {
            LOGGER.info("Successfully synced linked issues to Jira.");
        } else {
            LOGGER.warn("Finished sync to Jira with errors and/or warnings.");
        }
        // Callers get null rather than an empty list when the sync produced no messages.
        return retVal.size() > 0 ? retVal : null;
    }

    /**
     * CURRENT is preferred over ORIGINAL; both the first and second branches pick CURRENT. A zero
     * is written as an empty string only when there is no ORIGINAL. Example: {CURRENT: 0} gives
     * "", while {CURRENT: 0, ORIGINAL: 5} gives the formatted 0. With neither key, the field is
     * not added, and existing values are retained.
     */
    private static void writeStoryPointsToIssueInputParameters(Map<EstimateUtil.EstimateType, Double> updatedEstimates, IssueInputParameters issueInputParameters, Long storyPointsFieldId, Locale locale) {
        boolean hasCurrent = updatedEstimates.containsKey(EstimateUtil.EstimateType.CURRENT);
        boolean hasOriginal = updatedEstimates.containsKey(EstimateUtil.EstimateType.ORIGINAL);

        Double storyPoints = null;
        if(hasCurrent && hasOriginal) {
            storyPoints = updatedEstimates.get(EstimateUtil.EstimateType.CURRENT);
        }
        else if (hasCurrent) {
            storyPoints = updatedEstimates.get(EstimateUtil.EstimateType.CURRENT);
        }
        else if (hasOriginal) {
            storyPoints = updatedEstimates.get(EstimateUtil.EstimateType.ORIGINAL);
        }

        if(storyPoints != null) {
            // The empty string is used only for zero points with no ORIGINAL; all other values are
            // formatted for the user's locale.
            String formattedStoryPoints = (storyPoints == 0.0 && !hasOriginal) ? "" : FormattingUtils.formatStoryPoints(locale, storyPoints);
            LOGGER.info("Setting story points to '%s'.", storyPoints);
            issueInputParameters.addCustomFieldValue(storyPointsFieldId, formattedStoryPoints);
        } else {
            LOGGER.warn("No estimates set on this issue, story points are not updated.");
        }
    }

    /**
     * A missing CURRENT counts as 0, and a missing ORIGINAL falls back to CURRENT. Example:
     * {CURRENT: 3} writes current 3 and original 3; {ORIGINAL: 8} writes current 0 and original 8.
     * The unit conversion is left to EstimateSyncUtils, using hoursPerDay and the legacy-mode
     * flag.
     */
    private static void writeEstimatesToIssueInputParameters(Map<EstimateUtil.EstimateType, Double> updatedEstimates, IssueInputParameters issueInputParameters, String planningUnit, Double hoursPerDay, boolean timetrackingIsLegacyMode) {
        boolean hasOriginal = updatedEstimates.containsKey(EstimateUtil.EstimateType.ORIGINAL);

        Double current = updatedEstimates.get(EstimateUtil.EstimateType.CURRENT);
        if(current == null) {
            current = 0.0;
        }
        Optional<Double> original = hasOriginal ? Optional.of(updatedEstimates.get(EstimateUtil.EstimateType.ORIGINAL)) : Optional.of(current);

        EstimateSyncUtils.setEstimatesOnJiraIssue(issueInputParameters, Optional.of(current), original, planningUnit, hoursPerDay, timetrackingIsLegacyMode);
    }

    /**
     * Orders assignments by end value, ascending. Its max at the due date step therefore returns
     * the assignment that ends last.
     */
    private static Ordering<RestSchedulingAssignment> ORDER_BY_ENDDATE = new Ordering<RestSchedulingAssignment>() {
        @Override
        public int compare(@Nullable RestSchedulingAssignment assignment1, @Nullable RestSchedulingAssignment assignment2) {
            return new Long(assignment1.getEnd()).compareTo(assignment2.getEnd());
        }
    };
}
