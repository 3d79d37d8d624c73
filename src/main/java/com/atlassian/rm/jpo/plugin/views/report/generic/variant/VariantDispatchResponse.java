package com.atlassian.rm.jpo.plugin.views.report.generic.variant;

/**
 * Which page a shared report opens as (the action's result name) and its title; when it failed, the page that says
 * why.
 */
public class VariantDispatchResponse
{
    /**
     * Public final fields: the object can not change after it is built.
     */
    public final boolean success;
    public final String pageAction;
    public final String pageTitle;

    private VariantDispatchResponse(final boolean success, final String pageAction, final String pageTitle)
    {
        this.success = success;
        this.pageAction = pageAction;
        this.pageTitle = pageTitle;
    }

    public static VariantDispatchResponse success(final String pageAction, final String pageTitle)
    {
        return new VariantDispatchResponse(true, pageAction, pageTitle);
    }

    public static VariantDispatchResponse failure(final String pageAction)
    {
        // A failure has no title; pageTitle is null.
        return new VariantDispatchResponse(false, pageAction, null);
    }
}
