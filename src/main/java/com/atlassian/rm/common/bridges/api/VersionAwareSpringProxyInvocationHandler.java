/*
 * Acts as the invocation handler behind a dynamic proxy: on every call it reads the current API
 * version, asks its bridge manager for a bridge supporting that version and invokes the same
 * method on it with the original arguments. Because the version is read per call rather than once
 * at construction, each call makes a fresh choice of bridge. When no bridge matches, the call
 * fails with a RuntimeException naming the interface.
 */
package com.atlassian.rm.common.bridges.api;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.base.Optional;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class VersionAwareSpringProxyInvocationHandler<TSpringInterface> implements InvocationHandler {

	private static final Log LOGGER = Log.with(VersionAwareSpringProxyInvocationHandler.class);

	private final ApiVersionAccessor versionAccessor;
	private final BridgeManager<TSpringInterface> bridgeManager;

	public VersionAwareSpringProxyInvocationHandler(final ApiVersionAccessor versionAccessor, final List<TSpringInterface> bridges) {
		this.versionAccessor = versionAccessor;
		this.bridgeManager = new BridgeManager<TSpringInterface>(bridges);
	}

	/**
	 * @see java.lang.reflect.InvocationHandler#invoke(Object, java.lang.reflect.Method, Object[])
	 */
	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
		final Version apiVersion = versionAccessor.getVersion();
		final Optional<TSpringInterface> supportedBridge = bridgeManager.getSupportedBridge(apiVersion);
		LOGGER.debug("Bridge implementation '" + supportedBridge.getClass() + "' chosen for API version " + apiVersion + "(version obtained from '" + versionAccessor.getClass() + "')");

		if (supportedBridge.isPresent()) {
			// The bridge's own exception is passed on unwrapped, so callers can catch it.
			try {
				return method.invoke(supportedBridge.get(), args);
			} catch (final InvocationTargetException e) {
				// Rethrowing the cause rather than the InvocationTargetException wrapper lets a
				// checked exception declared by the interface method, such as CreateException,
				// pass through the proxy as itself instead of arriving as an
				// UndeclaredThrowableException.
				throw e.getCause();
			}
		} else {
			throw new RuntimeException("No implementation found for '" + method.getDeclaringClass() + "' that supports the current version");
		}
	}
}
