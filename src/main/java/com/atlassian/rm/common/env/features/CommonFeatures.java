/*
 * Lists the dark features shared by the plug-in's parts, each with its flag key and one default
 * that serves both server and cloud hosts.
 */
package com.atlassian.rm.common.env.features;

/**
 * The features the plug-in's parts share.
 */
public enum CommonFeatures implements Feature
{
    FEEDBACK_BUTTON("com.atlassian.portfolio.feedback.FeedbackButton", true),
    ERROR_CLIENT_EXCEPTIONS("com.atlassian.portfolio.errors.ClientExceptions", true),
    ERROR_CLIENT_REDIRECTS("com.atlassian.portfolio.errors.ClientRedirects", true),
    PERSON_AVAILABILITY("com.atlassian.rm.teams.PersonAvailability", false),
    STAGES_AND_SKILLS("com.atlassian.rm.teams.StagesAndSkills", false),
    LIVE_PLAN_INTEGRATION("com.atlassian.rm.teams.LivePlanIntegration", true);

    private final String key;
    /**
     * One default for both hosts. For example, PERSON_AVAILABILITY is off on either host unless
     * its flag is set.
     */
    private final boolean generalDefault;

    CommonFeatures(final String key, final boolean generalDefault)
    {
        this.key = key;
        this.generalDefault = generalDefault;
    }

    @Override
    public String getKey()
    {
        return key;
    }

    /**
     * Both host defaults are overridden, which keeps the interface's paired default methods from
     * calling each other endlessly.
     */
    @Override
    public boolean getUnicornDefault()
    {
        return generalDefault;
    }

    @Override
    public boolean getVertigoDefault()
    {
        return generalDefault;
    }
}
