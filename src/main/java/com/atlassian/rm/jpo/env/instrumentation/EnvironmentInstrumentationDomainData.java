package com.atlassian.rm.jpo.env.instrumentation;

import java.util.Map;

/**
 * Figures about an instrumented action: those safe to report and those that may reveal user data.
 */
public interface EnvironmentInstrumentationDomainData
{
    Map<String, Object> getSafe();

    /**
     * Figures that may reveal user data, kept apart from those in getSafe.
     */
    Map<String, Object> getUnsafe();
}
