/*
 * A runtime-visible marker, placed on a class or method, that states whether the agile component
 * must be installed, which licensing it needs, and a half-open version range from 0.0.0 up to
 * 99999.99999.99999.
 */
package com.atlassian.rm.common.envtestutils.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention (RetentionPolicy.RUNTIME)
@Target ({ ElementType.TYPE, ElementType.METHOD })
public @interface AgileRequirements
{
    boolean installed () default true;
    AgileLicensing licensed() default AgileLicensing.Any;
    String minVersionInclusive() default "0.0.0";
    String maxVersionExclusive() default "99999.99999.99999";
}
