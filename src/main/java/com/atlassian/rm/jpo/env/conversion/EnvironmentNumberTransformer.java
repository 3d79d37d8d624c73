package com.atlassian.rm.jpo.env.conversion;

/**
 * Writes numbers the way the environment reads them from its input fields.
 */
public interface EnvironmentNumberTransformer
{
    /**
     * Takes a primitive double, so there is no null case to handle.
     */
    String getLocalizedString(double value);
}
