package com.atlassian.rm.jpo.env.features;

/**
 * Which of the plug-in's features are on in this environment.
 */
public interface EnvironmentFeatureService
{
    /**
     * In the Jira implementation each check here reads one constant of CommonFeatures or Features,
     * so the defaults live there.
     */
    boolean isFeedbackButtonEnabled();

    boolean isClientSideExceptionsBummerEnabled();

    boolean isClientSideErrorRedirectsEnabled();

    boolean isPersonAvailabilityEnabled();

    boolean isStagesAndSkillsEnabled();

    /**
     * From here on the Jira implementation reads Features; the five checks above read
     * CommonFeatures.
     */
    boolean isTimelineAnonymized();

    boolean isLoadingLimitsConfigurable();

    boolean isIssueAssigneeCommitEnabled();

    boolean isCustomFieldsEnabled();

    boolean isReportingViewEnabled();

    boolean isReportSharingEnabled();

    boolean isShowUnestimatedIssuesEnabled();

    boolean isDependenciesManagementEnabled();

    boolean isSprintManagementEnabled();

    boolean isExtendedPlanAdministrationEnabled();

    boolean isClassicPlanIntegrationEnabled();

    boolean isShowAllFieldsInIssueCreationDialogEnabled();

    /**
     * Sets whether classic plan integration is switched off (true) or not (false).
     */
    void disableClassicPlanIntegration(boolean enabled);

    /**
     * Whether an issue's links to the issues it requires count in the dependency graph beside the links to its
     * dependents.
     */
    boolean isRequirementLinksInDependencyGraphEnabled();

    boolean isBaselineStartAndEndDatesEnabled();

    boolean isDueDateEnabled();

    boolean isPlanTimezoneEnabled();

    boolean isMultiScenarioEnabled();

    boolean isBacklogQueryInstrumentationEnabled();

    boolean isCreateClassicPlanInWizardEnabled();

    boolean isBacklogQueryAnalysisEnabled();

    boolean isClassicPlansSunsetEnabled();

    /**
     * Named without Enabled, yet a plain feature check like the others.
     */
    boolean isScheduleFixedSprintIteratively();

    /**
     * A separate flag, not the negation of isBacklogQueryInstrumentationEnabled, so both can be
     * true at once.
     */
    boolean isBacklogQueryNonInstrumentationLoggingEnabled();

    boolean isParallelSprintHandlingEnabled();

    boolean isNewFrontendDependencySettingsPageEnabled();

    boolean isNewFrontendPlanPageEnabled();

    boolean isNewFrontendSharedReportPageEnabled();

    // The features the pages ask for (see the plug-in's feature accessor of its pages); those without a dark feature
    // key of their own in the first commit are known by "com.atlassian.portfolio." and the pages' name of the feature.
    boolean hasScaledCollaboration();

    boolean isAdvancedFieldsMenuEnabled();

    boolean isBulkChangeInJiraEnabled();

    /**
     * Colour by issue type and colour by are two separate flags, despite the spellings.
     */
    boolean isColorByIssueTypeEnabled();

    boolean isColourByEnabled();

    boolean isCompactRoadmapEnabled();

    boolean isCsvExportEnabled();

    boolean isCustomFieldsBulkLoadingEnabled();

    boolean isCustomSchedulingDatesEnabled();

    boolean isDependencyReportEnabled();

    boolean isDependencyTabEnabled();

    boolean isDirectLoadIssueLinksEnabled();

    boolean isDirectLoadJpoPropertiesEnabled();

    boolean isEditableSprintsEnabled();

    boolean isExperimentalWarningsEnabled();

    boolean isExportImageViewEnabled();

    boolean isExportPngEnabled();

    boolean isFixRestCallDateFieldTimezoneFeatureFlagEnabled();

    boolean isFlyoutBreakdownEnabled();

    boolean isFutureSprintDatesEnabled();

    boolean isGroupByEnabled();

    boolean isImproveReleasesPerfEnabled();

    boolean isImprovedCPRInterfaceEnabled();

    boolean isImprovedCapacityDistributionEnabled();

    boolean isInsightsCenterEnabled();

    boolean isIssueFilterAutoExpandEnabled();

    boolean isIssueSearchEnabled();

    boolean isKanbanOptimizeEnabled();

    boolean isLanguageTranslationEnabled();

    boolean isLazyTableEnabled();

    boolean isNewPlanWizardEnabled();

    boolean isPlannedCapacityEnabled();

    boolean isPlannedCapacityKanbanEnabled();

    boolean isProgramViewEnabled();

    boolean isProjectlessPlansEnabled();

    boolean isRevealHiddenIssuesForIssueSearchEnabled();

    boolean isRollUpDatesEnabled();

    boolean isSchedulingInformationEnabled();

    boolean isShowDateConstraintsOnTimelineEnabled();

    boolean isShowPlanSetupStepProgressEnabled();

    boolean isSimplePlansEnabled();

    boolean isTeamCapacityEnabled();

    /**
     * Reads the custom fields validator support flag; the words run in a different order than the
     * constant's.
     */
    boolean isValidatorSupportCustomField();

    boolean isViewSwitchingEnabled();

    boolean isWarningCalculationEnabled();
}
