package com.atlassian.rm.common.http.context;

import com.google.common.base.Optional;

/**
 * What the plug-in reads of an HTTP request: its query and path parameters and its JSON body.
 */
public interface RmHttpContext
{
    /**
     * Absent when the request has no such parameter.
     */
    Optional<String> getQueryParameter(String parameter);

    Optional<String> getPathParameter(String parameter);

    <T> T getRequestEntity(Class<T> type);
}
