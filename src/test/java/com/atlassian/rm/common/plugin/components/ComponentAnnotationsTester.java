/*
 * Scans the given packages for classes with Spring's Component annotation and fails the calling
 * test when any of them has an annotation value other than its own fully qualified class name.
 * Classes also marked with IgnoreComponentTest are skipped. All offending names are gathered in a
 * set first, so one failure reports every one of them, one per line.
 */
package com.atlassian.rm.common.plugin.components;

import com.atlassian.rm.common.testutils.wired.annotations.IgnoreComponentTest;
import com.google.common.base.Joiner;

import java.util.Set;

import org.reflections.Reflections;
import org.springframework.stereotype.Component;

import static com.google.common.collect.Sets.newHashSet;
import static org.junit.Assert.fail;

public class ComponentAnnotationsTester
{
    public static void test(final String... includedPackages)
    {
        final Set<String> classesWithWrongAnnotations = newHashSet();

        final Reflections reflections = new Reflections(includedPackages);
        final Set<Class<?>> componentClazzez = reflections.getTypesAnnotatedWith(Component.class);
        for (final Class<?> componentClazz : componentClazzez)
        {
            final String fqn = componentClazz.getName();
            final Component annotation = componentClazz.getAnnotation(Component.class);

            // The value must equal getName(), which is the binary name. For example, com.x.Foo
            // needs the value "com.x.Foo", and a nested class needs "com.x.Outer$Inner".
            if (!fqn.equals(annotation.value()) && !componentClazz.isAnnotationPresent(IgnoreComponentTest.class))
            {
                classesWithWrongAnnotations.add(fqn);
            }
        }

        if (classesWithWrongAnnotations.size() > 0)
        {
            // This runs only when at least one class failed. The message order follows the hash
            // set and is not sorted.
            fail(Joiner.on(System.lineSeparator()).join(classesWithWrongAnnotations));
        }
    }
}
