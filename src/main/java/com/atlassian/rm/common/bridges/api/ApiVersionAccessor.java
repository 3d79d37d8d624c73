/*
 * Supplies the running API version that bridges are chosen against.
 */
package com.atlassian.rm.common.bridges.api;

public interface ApiVersionAccessor {

	Version getVersion() throws VersionNotAvailableException;
}
