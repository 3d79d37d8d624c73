package com.atlassian.rm.common.bridges.jira.launch;

import java.util.List;

/**
 * The packages that log at info level in development mode.
 */
public interface DevLoggingPackagesProvider
{
    /**
     * One package name per entry. Only development mode reads this list.
     */
    List<String> getDevLoggingPackages();
}
