package com.atlassian.rm.common.core.permissions;

import com.atlassian.rm.common.http.context.RmHttpContext;

import java.lang.annotation.Annotation;

/**
 * Checks the permission an annotation of its kind demands, for the request.
 */
public interface AnnotationPermissionHandler<T extends Annotation>
{
    Class<T> getAnnotationClazz();

    /**
     * A denial comes back as a failed result; the throws clause lets a check also fail with any
     * exception.
     */
    PermissionValidationResult checkPermission(T annotation, RmHttpContext rmHttpContext) throws Exception;
}
