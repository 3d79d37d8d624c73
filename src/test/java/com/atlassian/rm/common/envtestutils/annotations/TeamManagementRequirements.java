/*
 * A runtime-visible, method-only marker that states whether team management must be installed and
 * gives a half-open version range; unlike AgileRequirements, it has no licensing setting.
 */
package com.atlassian.rm.common.envtestutils.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention (RetentionPolicy.RUNTIME)
@Target (ElementType.METHOD)
public @interface TeamManagementRequirements
{
    boolean installed () default true;
    String minVersionInclusive() default "0.0.0";
    String maxVersionExclusive() default "99999.99999.99999";
}
