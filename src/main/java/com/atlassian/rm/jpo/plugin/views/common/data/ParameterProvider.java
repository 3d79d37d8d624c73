package com.atlassian.rm.jpo.plugin.views.common.data;

import com.google.common.base.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;

/**
 * The request parameters of the plug-in's pages: the plan (id), its scenario (sid), a shared report's hash (hash),
 * whether the page is embedded in another page (embed=true, shown without the host's header) and whether a report
 * shows its toolbar (unless showToolbar=false).
 */
@Component("com.atlassian.rm.jpo.plugin.views.common.data.ParameterProvider")
public class ParameterProvider
{
    public Optional<String> getPlanIdHttpParameter(final HttpServletRequest request)
    {
        // Returned as raw text; callers must parse the id and handle a value that is not numeric.
        return Optional.fromNullable(request.getParameter("id"));
    }

    public Optional<String> getScenarioIdHttpParameter(final HttpServletRequest request)
    {
        return Optional.fromNullable(request.getParameter("sid"));
    }

    public Optional<String> getSharedReportHashParameter(final HttpServletRequest request)
    {
        return Optional.fromNullable(request.getParameter("hash"));
    }

    public boolean getEmbedParameter(final HttpServletRequest request)
    {
        // parseBoolean ignores case, so only "true" in any case embeds the page; an absent value,
        // an empty one or "yes" all give false.
        return Boolean.parseBoolean(request.getParameter("embed"));
    }

    public boolean getShowToolbarParameter(final HttpServletRequest request)
    {
        // Defaults to showing the toolbar: an absent value, "no" or "FALSE" all show it, and only
        // the exact lower-case "false" hides it.
        return !"false".equals(request.getParameter("showToolbar"));
    }
}
