// Stand-in for the issue tracker's API: figures a plug-in hands to the host's instrumentation.
package com.atlassian.jira.instrumentation;

import java.util.List;

public interface Statistics
{
    String getName();

    String getLoggingKey();

    List<String> getTags();

    Object getStats();

    /**
     * The figures that may be reported without revealing user data.
     */
    Statistics privacySafe();
}
