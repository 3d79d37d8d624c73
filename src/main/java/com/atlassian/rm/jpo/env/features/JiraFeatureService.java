/*
 * Answers feature-flag questions for the plan code by testing CommonFeatures and Features
 * constants, and can write one flag. Each named check passes one fixed constant to a
 * JiraFeatureTester built from Jira's FeatureManager and JiraProperties; this class keeps no flag
 * values of its own. isEnabled does the same for an arbitrary key string, resolving it among both
 * enums first and answering false for keys it cannot find. disableClassicPlanIntegration is the
 * one path that writes. It goes through JiraFeatureSetter and, when no user is logged in,
 * temporarily logs in a sysadmin found through the user service bridge and logs that user out
 * again afterwards.
 */
package com.atlassian.rm.jpo.env.features;

import com.atlassian.jira.config.FeatureManager;
import com.atlassian.jira.config.properties.JiraProperties;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.FeatureAccessor;
import com.atlassian.rm.common.bridges.jira.features.FeatureManagerBridgeProxy;
import com.atlassian.rm.common.bridges.jira.user.UserServiceBridge;
import com.atlassian.rm.common.bridges.jira.user.UserServiceBridgeProxy;
import com.atlassian.rm.common.env.features.CommonFeatures;
import com.atlassian.rm.common.env.features.Feature;
import com.atlassian.rm.common.env.features.FeatureUtilities;
import com.atlassian.rm.common.env.features.JiraFeatureSetter;
import com.atlassian.rm.common.env.features.JiraFeatureTester;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component under its full class name; the same bean serves callers of both
 * EnvironmentFeatureService and FeatureAccessor.
 */
@Component ("com.atlassian.rm.jpo.env.features.JiraFeatureService")
class JiraFeatureService implements EnvironmentFeatureService, FeatureAccessor
{
    private static final Log LOGGER = Log.with(JiraFeatureService.class);

    // Built once in the constructor and used by every read method; how a Feature turns into true
    // or false is decided entirely inside the tester.
    private final JiraFeatureTester featureTester;
    // Used only by disableClassicPlanIntegration, the single method here that changes a flag.
    private final JiraFeatureSetter featureSetter;
    // Read by disableClassicPlanIntegration to choose its branch, and set and cleared there when
    // no user is logged in.
    private final JiraAuthenticationContext authenticationContext;
    // Its get() supplies the UserServiceBridge used to find a sysadmin; consulted only on the
    // no-logged-in-user path.
    private final UserServiceBridgeProxy userServiceBridgeProxy;

    // Spring injects all five collaborators; featureManager, properties and featureBridgeProxy are
    // not kept as fields but are wrapped straight away in the tester and setter.
    @Autowired
    public JiraFeatureService(final FeatureManager featureManager,
                              final FeatureManagerBridgeProxy featureBridgeProxy,
                              final JiraProperties properties,
                              final JiraAuthenticationContext authenticationContext,
                              final UserServiceBridgeProxy userServiceBridgeProxy)
    {
        this.authenticationContext = authenticationContext;
        this.userServiceBridgeProxy = userServiceBridgeProxy;
        this.featureTester = new JiraFeatureTester(featureManager, properties);
        this.featureSetter = new JiraFeatureSetter(featureBridgeProxy);
    }

    // The first five checks read constants from the shared CommonFeatures enum; all later checks
    // read constants from the Features enum in this package.
    @Override
    public boolean isFeedbackButtonEnabled()
    {
        return featureTester.test(CommonFeatures.FEEDBACK_BUTTON);
    }

    @Override
    public boolean isClientSideExceptionsBummerEnabled()
    {
        return featureTester.test(CommonFeatures.ERROR_CLIENT_EXCEPTIONS);
    }

    @Override
    public boolean isClientSideErrorRedirectsEnabled()
    {
        return featureTester.test(CommonFeatures.ERROR_CLIENT_REDIRECTS);
    }

    @Override
    public boolean isPersonAvailabilityEnabled()
    {
        return featureTester.test(CommonFeatures.PERSON_AVAILABILITY);
    }

    @Override
    public boolean isStagesAndSkillsEnabled()
    {
        return featureTester.test(CommonFeatures.STAGES_AND_SKILLS);
    }

    // SHOW_MENU_ENTRY is one of the constants whose two defaults differ (false and true); which
    // default the result falls back to is chosen inside JiraFeatureTester.
    public boolean isShowMenuEntry()
    {
        return featureTester.test(Features.SHOW_MENU_ENTRY);
    }

    public boolean isTimelineAnonymized()
    {
        return featureTester.test(Features.TIME_LINE_ANONYMIZED);
    }

    @Override
    public boolean isLoadingLimitsConfigurable()
    {
        return featureTester.test(Features.LOADING_LIMITS_CONFIGURABLE);
    }

    @Override
    public boolean isIssueAssigneeCommitEnabled()
    {
        return featureTester.test(Features.ISSUE_ASSIGNEE_COMMIT);
    }

    @Override
    public boolean isCustomFieldsEnabled()
    {
        return featureTester.test(Features.CUSTOM_FIELDS);
    }

    @Override
    public boolean isReportingViewEnabled()
    {
        return featureTester.test(Features.REPORTING_VIEW);
    }

    @Override
    public boolean isReportSharingEnabled()
    {
        return featureTester.test(Features.REPORT_SHARING);
    }

    @Override
    public boolean isShowUnestimatedIssuesEnabled()
    {
        return featureTester.test(Features.SHOW_UNESTIMATED_ISSUES);
    }

    public boolean isDependenciesManagementEnabled()
    {
        return featureTester.test(Features.DEPENDENCIES_MANAGEMENT);
    }

    public boolean isSprintManagementEnabled()
    {
        return featureTester.test(Features.SPRINT_MANAGEMENT);
    }

    public boolean isExtendedPlanAdministrationEnabled()
    {
        return featureTester.test(Features.EXTENDED_PLAN_ADMINISTRATION);
    }

    // Reads the same CLASSIC_PLAN_INTEGRATION constant that disableClassicPlanIntegration below
    // writes through the setter.
    public boolean isClassicPlanIntegrationEnabled()
    {
        return featureTester.test(Features.CLASSIC_PLAN_INTEGRATION);
    }

    @Override
    public boolean isShowAllFieldsInIssueCreationDialogEnabled()
    {
        return featureTester.test(Features.SHOW_ALL_FIELDS_IN_ISSUE_CREATION_DIALOG);
    }

    // Passes enabled unchanged to featureSetter.enableInverted for CLASSIC_PLAN_INTEGRATION; any
    // inversion of the value happens inside the setter, not here. Any exception is logged and then
    // rethrown, so callers see the original failure.
    @Override
    public void disableClassicPlanIntegration(final boolean enabled)
    {
        LOGGER.info("try to disable classic plan integration...");
        try
        {
            // With a user already logged in, the write runs as that user and the authentication
            // context is left untouched.
            if (authenticationContext.isLoggedInUser())
            {
                featureSetter.enableInverted(Features.CLASSIC_PLAN_INTEGRATION, enabled);
            }
            else
            {
                // Without a logged-in user, act as a sysadmin for the duration of the change.
                LOGGER.info("no user available - let's try to find for setting the dark feature.");
                // getSomeSysAdmin returns an Optional, so finding no sysadmin is an expected
                // outcome checked just below rather than a null.
                Optional<ApplicationUser> adminUser = userServiceBridgeProxy.get().getSomeSysAdmin();

                if (!adminUser.isPresent())
                {
                    LOGGER.error("No sysadmin user available on the system - dark feature %s.%s cannot be set.",
                            Features.CLASSIC_PLAN_INTEGRATION.getKey(), "disabled");
                    // The call fails instead of writing without a user. This exception also passes
                    // through the outer catch, so it is logged twice: once at error level here and
                    // once by errorDebug.
                    throw new RuntimeException("No sysadmin user available on the system ");
                }
                LOGGER.info("try to login as sysadmin user.");
                // The login happens only after a sysadmin is confirmed present and before the
                // inner try, so the finally block never clears a user that this method did not
                // set.
                authenticationContext.setLoggedInUser(adminUser.get());
                try
                {
                    // Same call as in the logged-in branch; only the acting user differs.
                    featureSetter.enableInverted(Features.CLASSIC_PLAN_INTEGRATION, enabled);
                }
                finally
                {
                    LOGGER.info("try to logout sysadmin user.");
                    // Placed in finally so the borrowed sysadmin identity is dropped even if
                    // enableInverted throws. The context is cleared rather than restored, which
                    // matches this branch's precondition that no user was logged in beforehand.
                    authenticationContext.clearLoggedInUser();
                    LOGGER.info("successfully logged out sysadmin user.");
                }
            }
        }
        catch (Exception e)
        {
            // Reached by the missing-sysadmin exception and by any failure from the setter or from
            // the login and logout calls.
            LOGGER.errorDebug(e, "Classic Plan Integration disabled property could not be set.");
            // Java's precise rethrow lets this compile without a throws clause, because the try
            // block throws only unchecked exceptions; the same exception instance propagates to
            // the caller.
            throw e;
        }
    }

    @Override
    public boolean isRequirementLinksInDependencyGraphEnabled()
    {
        return featureTester.test(Features.REQUIREMENT_LINKS_IN_DEPENDENCY_GRAPH);
    }

    @Override
    public boolean isBaselineStartAndEndDatesEnabled()
    {
        return featureTester.test(Features.BASELINE_START_AND_END_DATES);
    }

    @Override
    public boolean isDueDateEnabled()
    {
        return featureTester.test(Features.DUE_DATE);
    }

    @Override
    public boolean isPlanTimezoneEnabled()
    {
        return featureTester.test(Features.PLAN_TIMEZONE);
    }

    @Override
    public boolean isMultiScenarioEnabled()
    {
        return featureTester.test(Features.MULTI_SCENARIO);
    }

    @Override
    public boolean isBacklogQueryInstrumentationEnabled()
    {
        return featureTester.test(Features.BACKLOG_QUERY_INSTRUMENTATION);
    }

    @Override
    public boolean isCreateClassicPlanInWizardEnabled()
    {
        return featureTester.test(Features.CREATE_CLASSIC_PLAN_IN_WIZARD);
    }

    @Override
    public boolean isBacklogQueryAnalysisEnabled()
    {
        return featureTester.test(Features.BACKLOG_QUERY_ANALYSIS);
    }

    @Override
    public boolean isClassicPlansSunsetEnabled()
    {
        return featureTester.test(Features.CLASSIC_PLANS_SUNSET);
    }

    @Override
    public boolean isScheduleFixedSprintIteratively()
    {
        return featureTester.test(Features.SCHEDULING_FIXED_SPRINT_ITERATIVELY);
    }

    // Reads BACKLOG_QUERY_NO_INSTRUMENTATION, a key separate from the one read by
    // isBacklogQueryInstrumentationEnabled; the two flags are tested independently of each other.
    @Override
    public boolean isBacklogQueryNonInstrumentationLoggingEnabled()
    {
        return featureTester.test(Features.BACKLOG_QUERY_NO_INSTRUMENTATION);
    }

    @Override
    public boolean isParallelSprintHandlingEnabled()
    {
        return featureTester.test(Features.PARALLEL_SPRINTS_HANDLING);
    }

    // From here down, each one-line method maps one interface method to one Features constant.
    // Adding a flag therefore means adding a constant to Features and a matching method here.
    @Override
    public boolean isNewFrontendDependencySettingsPageEnabled() { return featureTester.test(Features.NEW_FRONTEND_DEPENDENCY_SETTINGS); }

    @Override
    public boolean isNewFrontendPlanPageEnabled() { return featureTester.test(Features.NEW_FRONTEND_PLAN); }

    @Override
    public boolean isNewFrontendSharedReportPageEnabled() { return featureTester.test(Features.NEW_FRONTEND_SHARED_REPORT); }

    @Override
    public boolean hasScaledCollaboration() { return featureTester.test(Features.SCALED_COLLABORATION); }

    @Override
    public boolean isAdvancedFieldsMenuEnabled() { return featureTester.test(Features.ADVANCED_FIELDS_MENU); }

    @Override
    public boolean isBulkChangeInJiraEnabled() { return featureTester.test(Features.BULK_CHANGE_IN_JIRA); }

    @Override
    public boolean isColorByIssueTypeEnabled() { return featureTester.test(Features.COLOR_BY_ISSUE_TYPE); }

    @Override
    public boolean isColourByEnabled() { return featureTester.test(Features.COLOUR_BY); }

    @Override
    public boolean isCompactRoadmapEnabled() { return featureTester.test(Features.COMPACT_ROADMAP); }

    @Override
    public boolean isCsvExportEnabled() { return featureTester.test(Features.CSV_EXPORT); }

    @Override
    public boolean isCustomFieldsBulkLoadingEnabled() { return featureTester.test(Features.CUSTOM_FIELDS_BULK_LOADING); }

    @Override
    public boolean isCustomSchedulingDatesEnabled() { return featureTester.test(Features.CUSTOM_SCHEDULING_DATES); }

    @Override
    public boolean isDependencyReportEnabled() { return featureTester.test(Features.DEPENDENCY_REPORT); }

    @Override
    public boolean isDependencyTabEnabled() { return featureTester.test(Features.DEPENDENCY_TAB); }

    @Override
    public boolean isDirectLoadIssueLinksEnabled() { return featureTester.test(Features.DIRECT_LOAD_ISSUE_LINKS); }

    @Override
    public boolean isDirectLoadJpoPropertiesEnabled() { return featureTester.test(Features.DIRECT_LOAD_JPO_PROPERTIES); }

    @Override
    public boolean isEditableSprintsEnabled() { return featureTester.test(Features.EDITABLE_SPRINTS); }

    @Override
    public boolean isExperimentalWarningsEnabled() { return featureTester.test(Features.EXPERIMENTAL_WARNINGS); }

    @Override
    public boolean isExportImageViewEnabled() { return featureTester.test(Features.EXPORT_IMAGE_VIEW); }

    @Override
    public boolean isExportPngEnabled() { return featureTester.test(Features.EXPORT_PNG); }

    @Override
    public boolean isFixRestCallDateFieldTimezoneFeatureFlagEnabled() { return featureTester.test(Features.FIX_REST_CALL_DATE_FIELD_TIMEZONE_FEATURE_FLAG); }

    @Override
    public boolean isFlyoutBreakdownEnabled() { return featureTester.test(Features.FLYOUT_BREAKDOWN); }

    @Override
    public boolean isFutureSprintDatesEnabled() { return featureTester.test(Features.FUTURE_SPRINT_DATES); }

    @Override
    public boolean isGroupByEnabled() { return featureTester.test(Features.GROUP_BY); }

    @Override
    public boolean isImproveReleasesPerfEnabled() { return featureTester.test(Features.IMPROVE_RELEASES_PERF); }

    @Override
    public boolean isImprovedCPRInterfaceEnabled() { return featureTester.test(Features.IMPROVED_CPR_INTERFACE); }

    @Override
    public boolean isImprovedCapacityDistributionEnabled() { return featureTester.test(Features.IMPROVED_CAPACITY_DISTRIBUTION); }

    @Override
    public boolean isInsightsCenterEnabled() { return featureTester.test(Features.INSIGHTS_CENTER); }

    @Override
    public boolean isIssueFilterAutoExpandEnabled() { return featureTester.test(Features.ISSUE_FILTER_AUTO_EXPAND); }

    @Override
    public boolean isIssueSearchEnabled() { return featureTester.test(Features.ISSUE_SEARCH); }

    @Override
    public boolean isKanbanOptimizeEnabled() { return featureTester.test(Features.KANBAN_OPTIMIZE); }

    @Override
    public boolean isLanguageTranslationEnabled() { return featureTester.test(Features.LANGUAGE_TRANSLATION); }

    @Override
    public boolean isLazyTableEnabled() { return featureTester.test(Features.LAZY_TABLE); }

    @Override
    public boolean isNewPlanWizardEnabled() { return featureTester.test(Features.NEW_PLAN_WIZARD); }

    @Override
    public boolean isPlannedCapacityEnabled() { return featureTester.test(Features.PLANNED_CAPACITY); }

    @Override
    public boolean isPlannedCapacityKanbanEnabled() { return featureTester.test(Features.PLANNED_CAPACITY_KANBAN); }

    @Override
    public boolean isProgramViewEnabled() { return featureTester.test(Features.PROGRAM_VIEW); }

    @Override
    public boolean isProjectlessPlansEnabled() { return featureTester.test(Features.PROJECTLESS_PLANS); }

    @Override
    public boolean isRevealHiddenIssuesForIssueSearchEnabled() { return featureTester.test(Features.REVEAL_HIDDEN_ISSUES_FOR_ISSUE_SEARCH); }

    @Override
    public boolean isRollUpDatesEnabled() { return featureTester.test(Features.ROLL_UP_DATES); }

    @Override
    public boolean isSchedulingInformationEnabled() { return featureTester.test(Features.SCHEDULING_INFORMATION); }

    @Override
    public boolean isShowDateConstraintsOnTimelineEnabled() { return featureTester.test(Features.SHOW_DATE_CONSTRAINTS_ON_TIMELINE); }

    @Override
    public boolean isShowPlanSetupStepProgressEnabled() { return featureTester.test(Features.SHOW_PLAN_SETUP_STEP_PROGRESS); }

    @Override
    public boolean isSimplePlansEnabled() { return featureTester.test(Features.SIMPLE_PLANS); }

    @Override
    public boolean isTeamCapacityEnabled() { return featureTester.test(Features.TEAM_CAPACITY); }

    // The method name differs in word order from its constant, but it reads
    // CUSTOM_FIELDS_VALIDATOR_SUPPORT.
    @Override
    public boolean isValidatorSupportCustomField() { return featureTester.test(Features.CUSTOM_FIELDS_VALIDATOR_SUPPORT); }

    @Override
    public boolean isViewSwitchingEnabled() { return featureTester.test(Features.VIEW_SWITCHING); }

    @Override
    public boolean isWarningCalculationEnabled() { return featureTester.test(Features.WARNING_CALCULATION); }

    // Generic lookup for callers that hold only a key string rather than a named method.
    @Override
    public boolean isEnabled(final String key)
    {
        // Both enum value arrays are copied into new lists on every call, with CommonFeatures
        // passed first; how a key is matched against them is left to FeatureUtilities.
        Optional<Feature> feature = FeatureUtilities.getFeatureForKey(key,
                Lists.newArrayList(CommonFeatures.values()),
                Lists.newArrayList(Features.values()));

        // A resolved key is tested exactly as the named methods test it, so passing
        // SHOW_MENU_ENTRY's key gives the same answer as isShowMenuEntry.
        if (feature.isPresent())
        {
            return featureTester.test(feature.get());
        }
        else
        {
            // Unknown or misspelled keys are not errors: each one is logged at warn level and read
            // as off.
            LOGGER.warn("Unknown feature %s; returning false.", key);
            return false;
        }
    }
}
