package com.alnono.roadmap.jira.common.components.extension.issues.sync;

import com.alnono.roadmap.jira.common.components.utils.JiraPropertyUtil;
import com.atlassian.jira.config.properties.ApplicationProperties;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The forms the host takes values in: dates in its date picker format, numbers in the user's locale.
 */
final class FormattingUtils
{
    private FormattingUtils()
    {
    }

    static SimpleDateFormat getDateFormat(final ApplicationProperties applicationProperties, final Locale locale)
    {
        // A new formatter is built on each call, because SimpleDateFormat keeps mutable state and
        // is not thread-safe.
        return new SimpleDateFormat(JiraPropertyUtil.getValueOrDefault(applicationProperties, "jira.date.picker.java.format"), locale);
    }

    /**
     * With at most two decimals: 2.5 is "2.5" in English and "2,5" in German.
     */
    static String formatStoryPoints(final Locale locale, final double storyPoints)
    {
        final NumberFormat format = NumberFormat.getNumberInstance(locale);
        format.setMaximumFractionDigits(2);
        // Without grouping, 1234.5 is "1234.5" rather than "1,234.5" in English.
        format.setGroupingUsed(false);
        return format.format(storyPoints);
    }
}
