// Stand-in for the issue tracker's API: static access to the host's components.
package com.atlassian.jira.component;

import com.atlassian.jira.permission.PermissionSchemeManager;
import com.atlassian.jira.security.JiraAuthenticationContext;

/**
 * The host registers a worker (its component container) at start; until then every lookup fails.
 */
public final class ComponentAccessor
{
    private static volatile Worker worker;

    private ComponentAccessor()
    {
    }

    public interface Worker
    {
        <T> T getComponent(Class<T> componentClass);
    }

    public static void initialiseWorker(final Worker componentAccessorWorker)
    {
        worker = componentAccessorWorker;
    }

    public static <T> T getComponent(final Class<T> componentClass)
    {
        final Worker current = worker;
        if (current == null)
        {
            throw new IllegalStateException("The host's components are not available yet");
        }
        return current.getComponent(componentClass);
    }

    public static JiraAuthenticationContext getJiraAuthenticationContext()
    {
        return getComponent(JiraAuthenticationContext.class);
    }

    public static PermissionSchemeManager getPermissionSchemeManager()
    {
        return getComponent(PermissionSchemeManager.class);
    }
}
