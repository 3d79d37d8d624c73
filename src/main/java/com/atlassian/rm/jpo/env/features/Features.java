/*
 * Declares a fixed set of feature flags as enum constants implementing Feature. Each constant
 * pairs a key string with two default booleans and an access mode. The constructors only store
 * their arguments and the four getters return them unchanged, so each constant is fixed once the
 * class is loaded. JiraFeatureService tests these constants through its JiraFeatureTester. Its
 * isEnabled method also resolves a caller's key string against these constants together with
 * CommonFeatures. Editing a key string therefore changes which string callers of isEnabled must
 * pass.
 */
package com.atlassian.rm.jpo.env.features;

import com.atlassian.rm.common.env.features.Feature;
import com.atlassian.rm.common.env.features.FeatureAccessMode;

/**
 * Package-private, so only code in this package, such as JiraFeatureService, can name these
 * constants directly; code elsewhere sees them only as Feature values or key strings.
 */
enum Features implements Feature
{
    /**
     * Uses the four-argument constructor so the two defaults differ: unicornDefault false,
     * vertigoDefault true. Only this entry, SHOW_MENU_ENTRY and CLASSIC_PLAN_INTEGRATION pass
     * separate values; every other constant gives one boolean that becomes both defaults.
     */
    VERTIGO_ISSUELOADING_DATABASE("com.atlassian.rm.portfolio.vertigo.issueloading.Database", false, true, FeatureAccessMode.DEFAULT),
    /**
     * Three-argument form: the single boolean is copied into both unicornDefault and
     * vertigoDefault, so here both defaults are false.
     */
    UNLIMITED_PLANNING_HORIZON("com.atlassian.portfolio.scheduling.UnlimitedPlanningHorizon", false, FeatureAccessMode.DEFAULT),
    SHOW_MENU_ENTRY("com.atlassian.portfolio.menu.MainMenuEntry", false, true, FeatureAccessMode.DEFAULT),
    TIME_LINE_ANONYMIZED("com.atlassian.portfolio.chart.TimeLineAnonymized", false, FeatureAccessMode.DEFAULT),
    LOADING_LIMITS_CONFIGURABLE("com.atlassian.portfolio.limits.LoadingLimitsConfigurability", false, FeatureAccessMode.DEFAULT),
    ISSUE_ASSIGNEE_COMMIT("com.atlassian.portfolio.commit.IssueAssigneeCommit", true, FeatureAccessMode.DEFAULT),
    CUSTOM_FIELDS("com.atlassian.portfolio.sourceData.CustomFields", true, FeatureAccessMode.DEFAULT),
    REPORTING_VIEW("com.atlassian.portfolio.reporting.ReportingView", true, FeatureAccessMode.DEFAULT),
    REPORT_SHARING("com.atlassian.portfolio.reporting.Sharing", true, FeatureAccessMode.DEFAULT),
    DEPENDENCIES_MANAGEMENT("com.atlassian.portfolio.dependencies.DependenciesManagement", true, FeatureAccessMode.DEFAULT),
    REQUIREMENT_LINKS_IN_DEPENDENCY_GRAPH("com.atlassian.portfolio.dependencies.RequirementLinksInDependencyGraph", false, FeatureAccessMode.DEFAULT),
    SHOW_UNESTIMATED_ISSUES("com.atlassian.portfolio.schedule.ShowUnestimatedItems", true, FeatureAccessMode.DEFAULT),
    SPRINT_MANAGEMENT("com.atlassian.portfolio.sprints.SprintManagement", true, FeatureAccessMode.DEFAULT),
    EXTENDED_PLAN_ADMINISTRATION("com.atlassian.portfolio.plan.ExtendedAdministration", false, FeatureAccessMode.DEFAULT),
    /**
     * The reverse split of the entries above, with unicornDefault true and vertigoDefault false.
     * JiraFeatureService also writes this flag through JiraFeatureSetter.enableInverted, making it
     * the only constant here that the service changes rather than just tests.
     */
    CLASSIC_PLAN_INTEGRATION("com.atlassian.portfolio.integrations.ClassicPlans", true, false, FeatureAccessMode.DEFAULT),
    SHOW_ALL_FIELDS_IN_ISSUE_CREATION_DIALOG("com.atlassian.portfolio.issueCreation.ShowAllFields", false, FeatureAccessMode.DEFAULT),
    BASELINE_START_AND_END_DATES("com.atlassian.portfolio.baselineStartAndEndDates", true, FeatureAccessMode.DEFAULT),
    DUE_DATE("com.atlassian.portfolio.dueDate", false, FeatureAccessMode.DEFAULT),
    PLAN_TIMEZONE("com.atlassian.portfolio.planTimezone", true, FeatureAccessMode.DEFAULT),
    MULTI_SCENARIO("com.atlassian.portfolio.multiScenario", true, FeatureAccessMode.DEFAULT),
    BACKLOG_QUERY_INSTRUMENTATION("com.atlassian.portfolio.BacklogQueryInstrumentation", false, FeatureAccessMode.DEFAULT),
    /**
     * Defaults to true while BACKLOG_QUERY_INSTRUMENTATION above defaults to false; they are
     * separate keys, read by separate service methods, and nothing in this enum links their
     * values.
     */
    BACKLOG_QUERY_NO_INSTRUMENTATION("com.atlassian.portfolio.BacklogQueryNoInstrumentation", true, FeatureAccessMode.DEFAULT),
    BACKLOG_QUERY_ANALYSIS("com.atlassian.portfolio.BacklogQueryAnalysis", false, FeatureAccessMode.DEFAULT),
    CREATE_CLASSIC_PLAN_IN_WIZARD("com.atlassian.portfolio.wizard.createClassicPlan", false, FeatureAccessMode.DEFAULT),
    CLASSIC_PLANS_SUNSET("com.atlassian.portfolio.classicPlans.sunset",true, FeatureAccessMode.DEFAULT),
    SCHEDULING_FIXED_SPRINT_ITERATIVELY("com.atlassian.portfolio.schedule.fixedSprintIteratively", true, FeatureAccessMode.DEFAULT),
    PARALLEL_SPRINTS_HANDLING("com.atlassian.portfolio.sprints.parallelSprintsHandling", true, FeatureAccessMode.DEFAULT),
    NEW_FRONTEND_DEPENDENCY_SETTINGS("com.atlassian.portfolio.newDependencySettingsFrontend", false, FeatureAccessMode.DEFAULT),
    NEW_FRONTEND_PLAN("com.atlassian.portfolio.new-frontend.pages.Plan", false, FeatureAccessMode.DEFAULT),
    NEW_FRONTEND_SHARED_REPORT("com.atlassian.portfolio.new-frontend.pages.SharedReport", false, FeatureAccessMode.DEFAULT),
    SCALED_COLLABORATION("com.atlassian.portfolio.scaledCollaboration", false, FeatureAccessMode.DEFAULT),
    ADVANCED_FIELDS_MENU("com.atlassian.portfolio.advancedFieldsMenu", false, FeatureAccessMode.DEFAULT),
    BULK_CHANGE_IN_JIRA("com.atlassian.portfolio.bulkChangeInJira", false, FeatureAccessMode.DEFAULT),
    COLOR_BY_ISSUE_TYPE("com.atlassian.portfolio.colorByIssueType", false, FeatureAccessMode.DEFAULT),
    COLOUR_BY("com.atlassian.portfolio.colourBy", false, FeatureAccessMode.DEFAULT),
    COMPACT_ROADMAP("com.atlassian.portfolio.compactRoadmap", false, FeatureAccessMode.DEFAULT),
    CSV_EXPORT("com.atlassian.portfolio.csvExport", false, FeatureAccessMode.DEFAULT),
    CUSTOM_FIELDS_BULK_LOADING("com.atlassian.portfolio.customFieldsBulkLoading", false, FeatureAccessMode.DEFAULT),
    CUSTOM_SCHEDULING_DATES("com.atlassian.portfolio.customSchedulingDates", false, FeatureAccessMode.DEFAULT),
    DEPENDENCY_REPORT("com.atlassian.portfolio.dependencyReport", false, FeatureAccessMode.DEFAULT),
    DEPENDENCY_TAB("com.atlassian.portfolio.dependencyTab", false, FeatureAccessMode.DEFAULT),
    DIRECT_LOAD_ISSUE_LINKS("com.atlassian.portfolio.directLoadIssueLinks", false, FeatureAccessMode.DEFAULT),
    DIRECT_LOAD_JPO_PROPERTIES("com.atlassian.portfolio.directLoadJpoProperties", false, FeatureAccessMode.DEFAULT),
    EDITABLE_SPRINTS("com.atlassian.portfolio.editableSprints", false, FeatureAccessMode.DEFAULT),
    EXPERIMENTAL_WARNINGS("com.atlassian.portfolio.experimentalWarnings", false, FeatureAccessMode.DEFAULT),
    EXPORT_IMAGE_VIEW("com.atlassian.portfolio.exportImageView", false, FeatureAccessMode.DEFAULT),
    EXPORT_PNG("com.atlassian.portfolio.exportPng", false, FeatureAccessMode.DEFAULT),
    FIX_REST_CALL_DATE_FIELD_TIMEZONE_FEATURE_FLAG("com.atlassian.portfolio.fixRestCallDateFieldTimezoneFeatureFlag", false, FeatureAccessMode.DEFAULT),
    FLYOUT_BREAKDOWN("com.atlassian.portfolio.flyoutBreakdown", false, FeatureAccessMode.DEFAULT),
    FUTURE_SPRINT_DATES("com.atlassian.portfolio.futureSprintDates", false, FeatureAccessMode.DEFAULT),
    GROUP_BY("com.atlassian.portfolio.groupBy", false, FeatureAccessMode.DEFAULT),
    IMPROVE_RELEASES_PERF("com.atlassian.portfolio.improveReleasesPerf", false, FeatureAccessMode.DEFAULT),
    IMPROVED_CPR_INTERFACE("com.atlassian.portfolio.improvedCPRInterface", false, FeatureAccessMode.DEFAULT),
    IMPROVED_CAPACITY_DISTRIBUTION("com.atlassian.portfolio.improvedCapacityDistribution", false, FeatureAccessMode.DEFAULT),
    INSIGHTS_CENTER("com.atlassian.portfolio.insightsCenter", false, FeatureAccessMode.DEFAULT),
    ISSUE_FILTER_AUTO_EXPAND("com.atlassian.portfolio.issueFilterAutoExpand", false, FeatureAccessMode.DEFAULT),
    ISSUE_SEARCH("com.atlassian.portfolio.issueSearch", false, FeatureAccessMode.DEFAULT),
    KANBAN_OPTIMIZE("com.atlassian.portfolio.kanbanOptimize", false, FeatureAccessMode.DEFAULT),
    LANGUAGE_TRANSLATION("com.atlassian.portfolio.languageTranslation", false, FeatureAccessMode.DEFAULT),
    LAZY_TABLE("com.atlassian.portfolio.lazyTable", false, FeatureAccessMode.DEFAULT),
    NEW_PLAN_WIZARD("com.atlassian.portfolio.simpleplans.newPlanWizard", false, FeatureAccessMode.DEFAULT),
    PLANNED_CAPACITY("com.atlassian.portfolio.plannedCapacity", false, FeatureAccessMode.DEFAULT),
    PLANNED_CAPACITY_KANBAN("com.atlassian.portfolio.plannedCapacityKanban", false, FeatureAccessMode.DEFAULT),
    PROGRAM_VIEW("com.atlassian.portfolio.programView", true, FeatureAccessMode.DEFAULT),
    PROJECTLESS_PLANS("com.atlassian.portfolio.projectlessPlans", false, FeatureAccessMode.DEFAULT),
    REVEAL_HIDDEN_ISSUES_FOR_ISSUE_SEARCH("com.atlassian.portfolio.revealHiddenIssuesForIssueSearch", false, FeatureAccessMode.DEFAULT),
    ROLL_UP_DATES("com.atlassian.portfolio.rollUpDates", false, FeatureAccessMode.DEFAULT),
    SCHEDULING_INFORMATION("com.atlassian.portfolio.schedulingInformation", false, FeatureAccessMode.DEFAULT),
    SHOW_DATE_CONSTRAINTS_ON_TIMELINE("com.atlassian.portfolio.showDateConstraintsOnTimeline", false, FeatureAccessMode.DEFAULT),
    SHOW_PLAN_SETUP_STEP_PROGRESS("com.atlassian.portfolio.showPlanSetupStepProgress", false, FeatureAccessMode.DEFAULT),
    SIMPLE_PLANS("com.atlassian.portfolio.simpleplans", true, FeatureAccessMode.DEFAULT),
    TEAM_CAPACITY("com.atlassian.portfolio.teamCapacity", false, FeatureAccessMode.DEFAULT),
    CUSTOM_FIELDS_VALIDATOR_SUPPORT("com.atlassian.portfolio.customFieldsValidatorSupport", false, FeatureAccessMode.DEFAULT),
    VIEW_SWITCHING("com.atlassian.portfolio.viewSwitching", false, FeatureAccessMode.DEFAULT),
    WARNING_CALCULATION("com.atlassian.portfolio.warningCalculation", false, FeatureAccessMode.DEFAULT);

    /**
     * Returned by getKey; isEnabled in JiraFeatureService resolves incoming strings against it, so
     * each key needs to stay distinct from the others here and in CommonFeatures for a string to
     * name a single flag.
     */
    private final String key;
    /**
     * Returned by getUnicornDefault; equal to vertigoDefault for every constant built with the
     * three-argument constructor.
     */
    private final boolean unicornDefault;
    /**
     * Returned by getVertigoDefault; differs from unicornDefault only for the three constants
     * built with the four-argument constructor.
     */
    private final boolean vertigoDefault;
    /**
     * Every constant above passes FeatureAccessMode.DEFAULT; this enum stores and returns the
     * value without interpreting it.
     */
    private final FeatureAccessMode featureAccessMode;

    /**
     * Shorthand for entries whose two defaults agree: generalDefault is written to both fields, so
     * getUnicornDefault and getVertigoDefault return the same value, for example false and false
     * for DUE_DATE.
     */
    Features(final String key, final boolean generalDefault, final FeatureAccessMode featureAccessMode)
    {
        this.key = key;
        this.unicornDefault = generalDefault;
        this.vertigoDefault = generalDefault;
        this.featureAccessMode = featureAccessMode;
    }

    /**
     * Full form for entries whose defaults differ; each argument goes into its matching field with
     * no checks, so a null key or access mode would be stored as null.
     */
    Features(final String key, final boolean unicornDefault, final boolean vertigoDefault, final FeatureAccessMode featureAccessMode)
    {
        this.key = key;
        this.unicornDefault = unicornDefault;
        this.vertigoDefault = vertigoDefault;
        this.featureAccessMode = featureAccessMode;
    }

    /**
     * Exposes the key through the Feature interface so code outside this package can identify the
     * flag without naming the package-private enum.
     */
    @Override
    public String getKey()
    {
        return key;
    }

    @Override
    public boolean getUnicornDefault()
    {
        return unicornDefault;
    }

    /**
     * Paired with getUnicornDefault; which of the two defaults applies is decided by the code that
     * consumes Feature, not here.
     */
    @Override
    public boolean getVertigoDefault()
    {
        return vertigoDefault;
    }

    @Override
    public FeatureAccessMode getFeatureAccessMode()
    {
        return featureAccessMode;
    }
}
