/*
 * Lists the feature flags this plugin knows, pairing each Jira feature key with the rules used to
 * resolve it. Each constant records whether a key with ".disabled" appended may switch it off, its
 * default value on the on-demand distribution and on the other distribution, and whether a system
 * property may override it in development mode. JiraFeatureExtension reads these values when it
 * decides whether a flag is on.
 */
package com.alnono.roadmap.jira.common.components.extension.features;

public enum Features implements Feature {
    /**
     * Constructor arguments in order: key, invertable, btfDefault, odDefault, allowDevModeHack; so
     * this flag is off by default on both distributions.
     */
    UNLIMITED_PLANNING_HORIZON("com.atlassian.portfolio.scheduling.UnlimitedPlanningHorizon", true, false, false, true),
    /**
     * Defaults to on for both distributions, but it can still be turned off with the ".disabled"
     * key because it is invertable.
     */
    AUTOMATIC_CALCULATION_OPTION("com.atlassian.portfolio.scheduling.AutomaticCalculationOption", true, true, true, true),
    FEEDBACK_BUTTON("com.atlassian.portfolio.feedback.FeedbackButton", true, true, true, true),
    ERROR_SERVER_DETAILS("com.atlassian.portfolio.errors.ServerDetails", true, false, false, true),
    ERROR_CLIENT_EXCEPTIONS("com.atlassian.portfolio.errors.ClientExceptions", true, true, true, true),
    INVERTED_DEPENDENCY_CREATION("com.atlassian.portfolio.sync.InvertedDependencies", true, false, false, true),

    TIME_LINE_ANONYMIZED("com.atlassian.portfolio.chart.TimeLineAnonymized", true, false, false, true),

    REBRAND("com.atlassian.advancedroadmaps.rebrand", true, false, false, true),

    BUSINESS_VALUE_COLUMN("com.atlassian.portfolio.backlog.BusinessValueColumn", true, false, false, true),

    LOADING_LIMITS_CONFIGURABLE("com.atlassian.portfolio.limits.LoadingLimitsConfigurability", true, false, false, true),

    PROGRAM_VIEW("com.atlassian.portfolio.programView", true, true, true, true),

    SIMPLE_PLANS("com.atlassian.portfolio.simpleplans", true, true, true, true),

    PROJECTLESS_PLANS("com.atlassian.portfolio.projectlessPlans", true, false, false, true),

    DC_BUNDLING("com.atlassian.portfolio.dcBundling", true, false, false, true),
    NEW_PLAN_WIZARD("com.atlassian.portfolio.simpleplans.newPlanWizard", true, false, false, true),
    /**
     * Every constant passes true for both invertable and allowDevModeHack, so only the two
     * defaults differ from one flag to the next.
     */
    CHECK_PERMISSIONS_WHEN_ESTABLISHING_PERMISSIONS("com.atlassian.portfolio.permission.check.for.permissions",true,false,false,true)
    ;

    /**
     * Appended to a flag's key to form its switch-off key, for example
     * "com.atlassian.portfolio.programView.disabled".
     */
    public static final String INVERTED_POSTFIX = ".disabled";
    private final String key;
    private final boolean invertable;
    /**
     * Default used when the distribution is not on-demand.
     */
    private final boolean btfDefault;
    /**
     * Default used when Jira reports the on-demand distribution.
     */
    private final boolean odDefault;
    /**
     * When true, test may take the flag's value from a JVM system property named after the key
     * while development mode is on.
     */
    private final boolean allowDevModeHack;

    Features(String key, boolean invertable, boolean btfDefault, boolean odDefault, boolean allowDevModeHack) {
        this.key = key;
        this.invertable = invertable;
        this.btfDefault = btfDefault;
        this.odDefault = odDefault;
        this.allowDevModeHack = allowDevModeHack;
    }

    @Override
    public String getKey() {
        return key;
    }
    @Override
    public boolean isInvertable() {
        return invertable;
    }
    @Override
    public boolean getBTFDefault() {
        return btfDefault;
    }
    @Override
    public boolean getOnDemandDefault() {
        return odDefault;
    }
    @Override
    public boolean isAllowDevModeHack() {
        return allowDevModeHack;
    }
}
