/*
 * Wraps a list of beans sharing one interface behind a single JDK dynamic proxy, built once in the
 * constructor and returned by every get call. Each call on the proxy goes to a
 * VersionAwareSpringProxyInvocationHandler holding the Agile version accessor and the beans.
 */
package com.atlassian.jpo.agile.api;

import com.atlassian.rm.common.bridges.api.VersionAwareSpringProxyInvocationHandler;
import com.atlassian.rm.common.bridges.api.VersionProxy;

import java.lang.reflect.Proxy;
import java.util.List;

/**
 * A version aware proxy which uses Spring to inject the component
 *
 * @param <TSpringInterface> The version aware interface
 */
public abstract class AgileVersionAwareSpringProxy<TSpringInterface> implements VersionProxy<TSpringInterface>
{
    private final TSpringInterface proxy;

    protected AgileVersionAwareSpringProxy(final AgileVersionAccessor agileVersionAccessor, final Class<TSpringInterface> springInterface, final List<TSpringInterface> beans)
    {
        // The proxy implements only springInterface and is defined in that interface's class
        // loader.
        proxy = (TSpringInterface) Proxy.newProxyInstance(springInterface.getClassLoader(), new Class[] { springInterface }, new VersionAwareSpringProxyInvocationHandler<TSpringInterface>(agileVersionAccessor, beans));
    }

    @Override
    public TSpringInterface get() {
        return proxy;
    }
}
