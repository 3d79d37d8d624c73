/*
 * Tests DataProviderPermissionsChecker with stub data providers and stub annotation handlers. One
 * provider carries a permission annotation on its class, the other on its getData method, and each
 * handler list recognises just one of those annotations. A handler passes only when the request's
 * "id" query parameter is "1", so a checker built with variables(1L) must allow access and one
 * built with variables(null) must make check throw PermissionsException.
 */
package com.atlassian.rm.common.plugin.views.common.data.common;

import com.atlassian.jira.web.HttpServletVariables;
import com.atlassian.rm.common.core.permissions.AnnotationPermissionHandler;
import com.atlassian.rm.common.core.permissions.PermissionValidationResult;
import com.atlassian.rm.common.http.context.RmHttpContext;
import com.google.common.collect.ImmutableList;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

import javax.annotation.Nullable;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.mockito.Mockito.matches;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

public class DataProviderPermissionsCheckerTest
{
    @TestClassPermissions
    static class TestClassProvider implements GsonDataProvider<Object>
    {
        @Override public Object getData() throws Exception
        {
            return "some value";
        }
    }

    static class TestMethodProvider implements GsonDataProvider<Object>
    {
        @TestMethodPermissions
        @Override public Object getData() throws Exception
        {
            return "some value";
        }
    }

    /**
     * Generic stub handler that reports the annotation type it was built with, so one class serves
     * both annotations.
     */
    static class TestProviderHandler<T extends Annotation> implements AnnotationPermissionHandler<T>
    {
        private final Class<T> clazz;

        TestProviderHandler(Class<T> clazz)
        {
            this.clazz = clazz;
        }

        @Override public Class getAnnotationClazz()
        {
            return clazz;
        }

        @Override
        public PermissionValidationResult checkPermission(final T annotation, final RmHttpContext rmHttpContext) throws Exception
        {
            // Fails the test if the checker invokes the handler without the annotation instance it
            // found.
            assertNotNull(annotation);

            // Example: with variables(1L) the parameter is "1" and the check passes; with
            // variables(null) orNull() yields null, "1".equals(null) is false, and the result is
            // failed("not one").
            return "1".equals(rmHttpContext.getQueryParameter("id").orNull()) ? PermissionValidationResult.passed() : PermissionValidationResult.failed("not one");
        }
    }

    /**
     * This list handles only TestMethodPermissions, and classHandlers below handles only
     * TestClassPermissions, so each list is paired with the provider that carries its annotation.
     */
    private List<AnnotationPermissionHandler> methodHandlers()
    {
        return ImmutableList
                .<AnnotationPermissionHandler>builder()
                .add(new TestProviderHandler<>(TestMethodPermissions.class))
                .build();
    }

    private List<AnnotationPermissionHandler> classHandlers()
    {
        return ImmutableList
                .<AnnotationPermissionHandler>builder()
                .add(new TestProviderHandler<>(TestClassPermissions.class))
                .build();
    }

    @Test(expected = DataProviderPermissionsChecker.PermissionsException.class)
    public void testClassPermissionsAnnotationsCanRejectAccess() throws Exception
    {
        final DataProviderPermissionsChecker checker = new DataProviderPermissionsChecker(classHandlers(), variables(null));
        checker.check(TestClassProvider.class);
    }

    @Test
    public void testClassPermissionsAnnotationsCanAllowAccess() throws Exception
    {
        final DataProviderPermissionsChecker checker = new DataProviderPermissionsChecker(classHandlers(), variables(1l));
        checker.check(TestClassProvider.class);
    }

    @Test(expected = DataProviderPermissionsChecker.PermissionsException.class)
    public void testMethodPermissionsAnnotationsCanRejectAccess() throws Exception
    {
        final DataProviderPermissionsChecker checker = new DataProviderPermissionsChecker(methodHandlers(), variables(null));
        checker.check(TestMethodProvider.class);
    }

    @Test
    public void testMethodPermissionsAnnotationsCanAllowAccess() throws Exception
    {
        final DataProviderPermissionsChecker checker = new DataProviderPermissionsChecker(methodHandlers(), variables(1l));
        checker.check(TestMethodProvider.class);
    }

    /**
     * Mocks the servlet variables so that the request's "id" parameter is the id as text, or null
     * when id is null; matches("id") is a regex matcher on the parameter name.
     */
    static HttpServletVariables variables(@Nullable Long id)
    {
        final HttpServletVariables vars = mock(HttpServletVariables.class);
        final HttpServletRequest req = mock(HttpServletRequest.class);
        final String idParam = id != null ? id.toString() : null;

        when(req.getParameter(matches("id"))).thenReturn(idParam);
        when(vars.getHttpRequest()).thenReturn(req);

        return vars;
    }

    /**
     * RUNTIME retention is required for the checker to see these annotations by reflection; this
     * class-level annotation may be placed only on types.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface TestClassPermissions{}

    @Target({ElementType.TYPE, ElementType.METHOD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface TestMethodPermissions{}
}
