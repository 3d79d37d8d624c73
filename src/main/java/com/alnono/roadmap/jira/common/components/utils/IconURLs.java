package com.alnono.roadmap.jira.common.components.utils;

/**
 * Makes the host's icon addresses absolute: an address that starts with a slash is on the host.
 */
public final class IconURLs
{
    private IconURLs()
    {
    }

    public static String adapt(final String baseUrl, final String iconUrl)
    {
        // Null and addresses without a leading slash come back unchanged. BaseURL has no trailing
        // slash, so no double slash forms.
        return iconUrl != null && iconUrl.startsWith("/") ? baseUrl + iconUrl : iconUrl;
    }
}
