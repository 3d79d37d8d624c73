package com.atlassian.rm.jpo.env.conversion;

import com.atlassian.jira.config.properties.ApplicationProperties;

import java.text.NumberFormat;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Writes numbers in the host's default locale, as its number fields read them: no grouping, the
 * locale's decimal separator, fractions kept.
 */
@Component("com.atlassian.rm.jpo.env.conversion.JiraNumberTransformer")
class JiraNumberTransformer implements EnvironmentNumberTransformer
{
    /**
     * Beyond ten decimals values are rounded, and trailing zeros are dropped, so 0.12345678901
     * prints as 0.123456789.
     */
    private static final int MAXIMUM_FRACTION_DIGITS = 10;

    private final ApplicationProperties applicationProperties;

    @Autowired
    JiraNumberTransformer(final ApplicationProperties applicationProperties)
    {
        this.applicationProperties = applicationProperties;
    }

    @Override
    public String getLocalizedString(final double value)
    {
        // A new format per call: NumberFormat is not thread-safe and the locale may change.
        final NumberFormat format = NumberFormat.getNumberInstance(applicationProperties.getDefaultLocale());
        // Example: 1234567.5 prints as 1234567.5, not 1,234,567.5, in an English locale.
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(MAXIMUM_FRACTION_DIGITS);
        // Example: 2.5 prints as 2,5 in a German locale.
        return format.format(value);
    }
}
