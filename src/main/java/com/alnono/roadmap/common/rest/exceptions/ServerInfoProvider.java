package com.alnono.roadmap.common.rest.exceptions;

import java.util.Map;

/**
 * Details of the server an error report may carry.
 */
public interface ServerInfoProvider
{
    /**
     * The name of each detail mapped to its value, as an error report shows them.
     */
    Map<String, String> getServerInfo();
}
