package com.atlassian.rm.jpo.env.features;

/**
 * Which of the plug-in's features are on in this environment.
 */
public interface EnvironmentFeatureService
{
    boolean isFeedbackButtonEnabled();

    boolean isClientSideExceptionsBummerEnabled();

    boolean isClientSideErrorRedirectsEnabled();

    boolean isPersonAvailabilityEnabled();

    boolean isStagesAndSkillsEnabled();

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

    boolean isScheduleFixedSprintIteratively();

    boolean isBacklogQueryNonInstrumentationLoggingEnabled();

    boolean isParallelSprintHandlingEnabled();

    boolean isNewFrontendDependencySettingsPageEnabled();

    boolean isNewFrontendPlanPageEnabled();

    boolean isNewFrontendSharedReportPageEnabled();
}
