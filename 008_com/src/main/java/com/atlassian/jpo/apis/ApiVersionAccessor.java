package com.atlassian.jpo.apis;

/**
 * Supplies the running platform version used to choose a bridge implementation.
 */
public interface ApiVersionAccessor {

	Version getVersion() throws VersionNotAvailableException;
}
