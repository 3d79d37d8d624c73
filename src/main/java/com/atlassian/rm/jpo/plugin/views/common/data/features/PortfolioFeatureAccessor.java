/*
 * Exposes the environment's feature switches as boolean getters, each tagged with a @Feature key
 * and answered by delegating to the single injected EnvironmentFeatureService. The class keeps no
 * state besides that service, so every call asks the service afresh and nothing is cached here.
 * The annotation string is the name a flag goes by, and it often differs from the getter and the
 * service method it calls. The compiler checks the method names but not the key, so a typo in a
 * key silently produces a different key. Call order does not matter.
 */
package com.atlassian.rm.jpo.plugin.views.common.data.features;

import com.atlassian.rm.common.plugin.views.common.data.features.Feature;
import com.atlassian.rm.common.plugin.views.common.data.features.FeatureAccessor;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The bean is registered under its fully qualified class name instead of the default derived name,
 * so anything that looks it up by name depends on this exact string, including the package path.
 */
@Component(value = "com.atlassian.rm.jpo.plugin.views.common.data.features.PortfolioFeatureAccessor")
public class PortfolioFeatureAccessor implements FeatureAccessor
{
    /**
     * This is the only dependency. Every getter below forwards to it, so a null here would make
     * each getter throw NullPointerException.
     */
    private final EnvironmentFeatureService environmentFeatureService;

    /**
     * Spring supplies the service through this constructor. Because the field is final, the source
     * of every flag is fixed for the bean's lifetime.
     */
    @Autowired
    public PortfolioFeatureAccessor(EnvironmentFeatureService environmentFeatureService)
    {
        this.environmentFeatureService = environmentFeatureService;
    }

    /**
     * Each getter returns the service's answer unchanged, with no default or fallback. Whatever
     * the service says at the moment of the call is what the key reports.
     */
    @Feature("timelineAnonymized")
    public boolean isTimelineAnonymized()
    {
        return environmentFeatureService.isTimelineAnonymized();
    }

    @Feature("personAvailability")
    public boolean isPersonAvailabilityEnabled()
    {
        return environmentFeatureService.isPersonAvailabilityEnabled();
    }

    @Feature("stagesAndSkills")
    public boolean isStagesAndSkillsEnabled()
    {
        return environmentFeatureService.isStagesAndSkillsEnabled();
    }

    @Feature("issueAssigneeCommit")
    public boolean isIssueAssigneeCommitEnabled()
    {
        return environmentFeatureService.isIssueAssigneeCommitEnabled();
    }

    @Feature("customFields")
    public boolean isCustomFieldsEnabled()
    {
        return environmentFeatureService.isCustomFieldsEnabled();
    }

    @Feature("reportingView")
    public boolean isReportingViewEnabled()
    {
        return environmentFeatureService.isReportingViewEnabled();
    }

    @Feature("reportSharing")
    public boolean isReportSharingEnabled()
    {
        return environmentFeatureService.isReportSharingEnabled();
    }

    /**
     * The key, the getter and the service method use different words here (feedbackButton,
     * Available, Enabled). The key is the name the flag goes by, so keep it when tidying the Java
     * names.
     */
    @Feature("feedbackButton")
    public boolean isFeedbackButtonAvailable()
    {
        return environmentFeatureService.isFeedbackButtonEnabled();
    }

    /**
     * The key clientExceptions is shorter than both method names, so searching for the key will
     * not find this getter by its name.
     */
    @Feature("clientExceptions")
    public boolean isClientSideExceptionsBummerEnabled()
    {
        return environmentFeatureService.isClientSideExceptionsBummerEnabled();
    }

    @Feature("clientRedirects")
    public boolean isClientSideErrorRedirectsEnabled()
    {
        return environmentFeatureService.isClientSideErrorRedirectsEnabled();
    }

    /**
     * The key says Items, while both methods say Issues. Keep the key's wording when referring to
     * this flag from outside.
     */
    @Feature("showUnestimatedItems")
    public boolean isShowUnestimatedIssuesEnabled()
    {
        return environmentFeatureService.isShowUnestimatedIssuesEnabled();
    }

    /**
     * The service method uses the plural Dependencies, unlike the key and this getter. A rename on
     * the Java side is checked by the compiler, but a change to the key is not.
     */
    @Feature("dependencyManagement")
    public boolean isDependencyManagementEnabled()
    {
        return environmentFeatureService.isDependenciesManagementEnabled();
    }

    @Feature("sprintManagement")
    public boolean isSprintManagementEnabled() { return environmentFeatureService.isSprintManagementEnabled(); }

    @Feature("extendedPlanAdministration")
    public boolean isExtendedPlanAdministrationEnabled() { return environmentFeatureService.isExtendedPlanAdministrationEnabled(); }

    @Feature("classicPlanIntegration")
    public boolean isClassicPlanIntegrationEnabled(){
        return environmentFeatureService.isClassicPlanIntegrationEnabled();
    }

    @Feature("showAllFieldsInIssueCreationDialog")
    public boolean isShowAllFieldsInIssueCreationDialogEnabled(){
        return environmentFeatureService.isShowAllFieldsInIssueCreationDialogEnabled();
    }

    @Feature("baselineStartAndEndDates")
    public boolean isBaselineStartAndEndDatesEnabled(){
        return environmentFeatureService.isBaselineStartAndEndDatesEnabled();
    }

    @Feature("dueDate")
    public boolean isDueDateEnabled(){
        return environmentFeatureService.isDueDateEnabled();
    }

    @Feature("planTimezone")
    public boolean isPlanTimezoneEnabled(){
        return environmentFeatureService.isPlanTimezoneEnabled();
    }

    @Feature("multiScenario")
    public boolean isMultiScenarioEnabled(){
        return environmentFeatureService.isMultiScenarioEnabled();
    }

    @Feature("schedulingInformation")
    public boolean isSchedulingInformationEnabled(){
        return environmentFeatureService.isSchedulingInformationEnabled();
    }

    @Feature("programView")
    public boolean isProgramViewEnabled()
    {
        return environmentFeatureService.isProgramViewEnabled();
    }

    @Feature("lazyTable")
    public boolean isLazyTableEnabled()
    {
        return environmentFeatureService.isLazyTableEnabled();
    }

    @Feature("showPlanSetupStepProgress")
    public boolean isShowPlanSetupStepProgressEnabled()
    {
        return environmentFeatureService.isShowPlanSetupStepProgressEnabled();
    }

    /**
     * The key and the getter use the plural Sprints; the service method uses the singular.
     */
    @Feature("parallelSprintsHandling")
    public boolean isParallelSprintsHandlingEnabled() {
        return environmentFeatureService.isParallelSprintHandlingEnabled();
    }

    @Feature("dependencyReport")
    public boolean isDependencyReportEnabled() {
        return environmentFeatureService.isDependencyReportEnabled();
    }

    @Feature("customSchedulingDates")
    public boolean isCustomSchedulingDatesEnabled() {
        return environmentFeatureService.isCustomSchedulingDatesEnabled();
    }

    /**
     * CreationView calls isSimplePlansEnabled on the service directly and combines it with
     * projectless plans to decide on its quick-create flow. This key reports only the first of
     * those two switches.
     */
    @Feature("simplePlans")
    public boolean isSimplePlansEnabled() {
        return environmentFeatureService.isSimplePlansEnabled();
    }

    @Feature("kanbanOptimize")
    public boolean isKanbanOptimizeEnabled() {
        return environmentFeatureService.isKanbanOptimizeEnabled();
    }

    @Feature("groupBy")
    public boolean isGroupByEnabled() { return environmentFeatureService.isGroupByEnabled(); }

    /**
     * colourBy uses British spelling, while colorByIssueType further down uses American spelling.
     * They are separate keys, so match the spelling exactly when referring to either.
     */
    @Feature("colourBy")
    public boolean isColourByEnabled() { return environmentFeatureService.isColourByEnabled(); }

    @Feature("insightsCenter")
    public boolean isInsightsCenterEnabled() { return environmentFeatureService.isInsightsCenterEnabled(); }

    @Feature("warningCalculation")
    public boolean isWarningCalculationEnabled() { return environmentFeatureService.isWarningCalculationEnabled(); }

    @Feature("experimentalWarnings")
    public boolean isExperimentalWarningsEnabled() { return environmentFeatureService.isExperimentalWarningsEnabled(); }

    /**
     * This is the one getter backed by a has-style service method rather than an is-style one. Its
     * result is still passed through untouched.
     */
    @Feature("scaledCollaboration")
    public boolean isScaledCollaborationEnabled() {
        return environmentFeatureService.hasScaledCollaboration();
    }

    @Feature("teamCapacity")
    public boolean isTeamCapacityEnabled() {
        return environmentFeatureService.isTeamCapacityEnabled();
    }

    @Feature("dependencyTab")
    public boolean isDependencyTabEnabled() {
        return environmentFeatureService.isDependencyTabEnabled();
    }

    @Feature("improvedCapacityDistribution")
    public boolean isImprovedCapacityDistributionEnabled() {
        return environmentFeatureService.isImprovedCapacityDistributionEnabled();
    }

    @Feature("viewSwitching")
    public boolean isViewSwitchingEnabled() { return environmentFeatureService.isViewSwitchingEnabled(); }

    @Feature("rollUpDates")
    public boolean isRollUpDatesEnabled() { return environmentFeatureService.isRollUpDatesEnabled(); }

    @Feature("compactRoadmap")
    public boolean isCompactRoadmapEnabled() { return environmentFeatureService.isCompactRoadmapEnabled(); }

    @Feature("plannedCapacity")
    public boolean isPlannedCapacityEnabled() { return environmentFeatureService.isPlannedCapacityEnabled(); }

    @Feature("improvedCPRInterface")
    public boolean isImprovedCPRInterfaceEnabled() { return environmentFeatureService.isImprovedCPRInterfaceEnabled(); }

    @Feature("issueSearch")
    public boolean isIssueSearchEnabled() { return environmentFeatureService.isIssueSearchEnabled(); }

    @Feature("bulkChangeInJira")
    public boolean isBulkChangeInJiraEnabled() { return environmentFeatureService.isBulkChangeInJiraEnabled(); }

    @Feature("showDateConstraintsOnTimeline")
    public boolean isShowDateConstraintsOnTimelineEnabled() { return environmentFeatureService.isShowDateConstraintsOnTimelineEnabled(); }

    @Feature("futureSprintDates")
    public boolean isFutureSprintDatesEnabled() { return environmentFeatureService.isFutureSprintDatesEnabled(); }

    @Feature("issueFilterAutoExpand")
    public boolean isIssueFilterAutoExpandEnabled() { return environmentFeatureService.isIssueFilterAutoExpandEnabled(); }

    @Feature("flyoutBreakdown")
    public boolean isFlyoutBreakdownEnabled() { return environmentFeatureService.isFlyoutBreakdownEnabled(); }

    @Feature("editableSprints")
    public boolean isEditableSprintsEnabled() { return environmentFeatureService.isEditableSprintsEnabled(); }

    @Feature("csvExport")
    public boolean isCsvExportEnabled() { return environmentFeatureService.isCsvExportEnabled(); }

    @Feature("exportPng")
    public boolean isExportPngEnabled() { return environmentFeatureService.isExportPngEnabled(); }

    @Feature("exportImageView")
    public boolean isExportImageViewEnabled() { return environmentFeatureService.isExportImageViewEnabled(); }

    @Feature("advancedFieldsMenu")
    public boolean isAdvancedFieldsMenuEnabled() { return environmentFeatureService.isAdvancedFieldsMenuEnabled(); }

    @Feature("colorByIssueType")
    public boolean isColorByIssueTypeEnabled() { return environmentFeatureService.isColorByIssueTypeEnabled(); }

    @Feature("plannedCapacityKanban")
    public boolean isPlannedCapacityKanbanEnabled() { return environmentFeatureService.isPlannedCapacityKanbanEnabled(); }

    @Feature("revealHiddenIssuesForIssueSearch")
    public boolean isRevealHiddenIssuesForIssueSearchEnabled() { return environmentFeatureService.isRevealHiddenIssuesForIssueSearchEnabled(); }

    @Feature("customFieldsBulkLoading")
    public boolean isCustomFieldsBulkLoadingEnabled() { return environmentFeatureService.isCustomFieldsBulkLoadingEnabled(); }

    @Feature("directLoadIssueLinks")
    public boolean isDirectLoadIssueLinksEnabled() { return environmentFeatureService.isDirectLoadIssueLinksEnabled(); }

    @Feature("directLoadJpoProperties")
    public boolean isDirectLoadJpoPropertiesEnabled() { return environmentFeatureService.isDirectLoadJpoPropertiesEnabled(); }

    /**
     * The getter reverses the key's word order and drops Enabled, following the service method's
     * name rather than the key.
     */
    @Feature("customFieldsValidatorSupport")
    public boolean isValidatorSupportCustomField() { return environmentFeatureService.isValidatorSupportCustomField(); }

    /**
     * The getter spells the wizard part in lower case, unlike the service's
     * isNewPlanWizardEnabled. PlanCreationView calls the same service method directly, so both
     * report the same value.
     */
    @Feature("newPlanWizard")
    public boolean isNewplanwizardEnabled() { return environmentFeatureService.isNewPlanWizardEnabled(); }

    @Feature("fixRestCallDateFieldTimezoneFeatureFlag")
    public boolean isFixRestCallDateFieldTimezoneFeatureFlagEnabled() { return environmentFeatureService.isFixRestCallDateFieldTimezoneFeatureFlagEnabled(); }

    @Feature("languageTranslation")
    public boolean isLanguageTranslationEnabled() { return environmentFeatureService.isLanguageTranslationEnabled(); }

    /**
     * This is the last flag, and its getter drops Enabled although the service method keeps it.
     * Every key in this class is distinct; give any new getter a key of its own.
     */
    @Feature("improveReleasesPerf")
    public boolean isImproveReleasesPerf() { return environmentFeatureService.isImproveReleasesPerfEnabled(); }

}
