/*
 * Adapts Jira's HttpServletVariables to RmHttpContext by reading from the current HTTP request
 * each time a method is called. Query parameters come straight from the request, path parameters
 * are not supported, and the request body is read in full as UTF-8 text and turned into the
 * requested type by a Gson-based transformer.
 */
package com.atlassian.rm.common.plugin.views.common.data.common;

import com.atlassian.jira.web.HttpServletVariables;
import com.atlassian.rm.common.basics.gson.GsonJsonTransformer;
import com.atlassian.rm.common.http.context.RmHttpContext;
import com.google.common.base.Optional;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.springframework.util.StreamUtils;

/**
 * An implementation of {@link RmHttpContext} based on a {@link HttpServletVariables} object.
 */
public class ServletVariablesHttpContext implements RmHttpContext
{
    private final HttpServletVariables servletVariables;

    public ServletVariablesHttpContext(HttpServletVariables servletVariables)
    {
        this.servletVariables = servletVariables;
    }

    @Override
    public Optional<String> getQueryParameter(String parameter)
    {
        // A parameter missing from the request becomes an absent Optional rather than null; for
        // repeated parameters the servlet API returns the first value.
        return Optional.fromNullable(servletVariables.getHttpRequest().getParameter(parameter));
    }

    @Override
    public Optional<String> getPathParameter(String parameter)
    {
        // Every call throws, so callers of this context must not depend on path parameters.
        throw new UnsupportedOperationException("Not Implemented Exception");
    }

    @Override
    public <T> T getRequestEntity(Class<T> type)
    {
        try
        {
            // Reading the body consumes the request's input stream, so the content is copied into
            // memory once before conversion.
            final InputStream inputStream = servletVariables.getHttpRequest().getInputStream();
            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            StreamUtils.copy(inputStream, outputStream);
            final byte[] requestEntityByteArray = outputStream.toByteArray();
            // Decodes as UTF-8, so non-ASCII bodies do not depend on the server's default encoding.
            final String json = new String(requestEntityByteArray, StandardCharsets.UTF_8);
            // A new transformer is created for every call; nothing is cached between requests.
            return new GsonJsonTransformer().fromJson(json, type);
        }
        catch (IOException e)
        {
            // Wrapped as an unchecked exception so the method can keep the interface signature,
            // which has no throws clause.
            throw new RuntimeException(e);
        }
    }
}
