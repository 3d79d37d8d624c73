package com.atlassian.rm.common.plugin.views.common.data.common;

import com.atlassian.jira.web.HttpServletVariables;
import com.atlassian.rm.common.core.permissions.AnnotationPermissionHandler;
import com.atlassian.rm.common.core.permissions.PermissionValidationResult;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * Checks the permissions a data provider demands by its annotations, on its class or on its getData method, for the
 * current request: each annotation that a handler knows must pass that handler's check.
 */
public class DataProviderPermissionsChecker
{
    private final List<AnnotationPermissionHandler> handlers;
    private final HttpServletVariables servletVariables;

    public DataProviderPermissionsChecker(final List<AnnotationPermissionHandler> handlers, final HttpServletVariables servletVariables)
    {
        this.handlers = handlers;
        this.servletVariables = servletVariables;
    }

    @SuppressWarnings("unchecked")
    public void check(final Class<? extends GsonDataProvider> providerClass) throws Exception
    {
        for (final AnnotationPermissionHandler handler : handlers)
        {
            final Class<? extends Annotation> annotationClass = handler.getAnnotationClazz();
            // An annotation on the class takes precedence over one on getData for the same
            // handler.
            Annotation annotation = providerClass.getAnnotation(annotationClass);
            if (annotation == null)
            {
                // getMethod finds only a public getData with no parameters; without one it throws
                // NoSuchMethodException, which check passes on to its caller.
                annotation = providerClass.getMethod("getData").getAnnotation(annotationClass);
            }
            // Annotations no handler knows are ignored, and a provider with none passes.
            if (annotation != null)
            {
                // The first failing handler ends the check, and later handlers are not asked.
                final PermissionValidationResult result = handler.checkPermission(annotation, new ServletVariablesHttpContext(servletVariables));
                if (!result.isPassed())
                {
                    // A failure without a reason gives an exception with an empty message.
                    throw new PermissionsException(result.getFailure().or(""));
                }
            }
        }
    }

    /**
     * The request may not read the provider's data.
     */
    public static class PermissionsException extends Exception
    {
        public PermissionsException(final String reason)
        {
            super(reason);
        }
    }
}
