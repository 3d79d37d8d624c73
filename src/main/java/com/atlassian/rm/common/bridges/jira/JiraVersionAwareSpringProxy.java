/*
 * Builds a JDK dynamic proxy for the given Spring interface once, at construction, and routes its
 * calls through a version-aware invocation handler over the supplied beans. get returns that same
 * proxy instance on every call, so callers share one proxy whose target bridge is still chosen per
 * method call.
 */
package com.atlassian.rm.common.bridges.jira;

import com.atlassian.rm.common.bridges.api.VersionAwareSpringProxyInvocationHandler;
import com.atlassian.rm.common.bridges.api.VersionProxy;

import java.lang.reflect.Proxy;
import java.util.List;

public abstract class JiraVersionAwareSpringProxy<TSpringInterface> implements VersionProxy<TSpringInterface> {

    private final TSpringInterface proxy;


    @SuppressWarnings("unchecked")
    protected JiraVersionAwareSpringProxy(final JiraVersionAccessor jiraVersionAccessor,
                                          final Class<TSpringInterface> springInterface,
                                          final List<TSpringInterface> beans) {
        // The proxy implements only springInterface and is defined in that interface's class
        // loader, so the interface must be visible from that loader.
        proxy = (TSpringInterface) Proxy.newProxyInstance(
                springInterface.getClassLoader(),
                new Class<?>[]{springInterface},
                new VersionAwareSpringProxyInvocationHandler<TSpringInterface>(jiraVersionAccessor, beans));
    }

    @Override
    public TSpringInterface get() {
        return proxy;
    }
}
