package com.atlassian.rm.common.bridges.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The api versions a bridge serves: from minInclusive up to but not including maxExclusive, or every version
 * with all; a version must carry every required flag and none of the prohibited ones.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SupportedVersions
{
    /**
     * The defaults leave both bounds open: "0" below and Integer.MAX_VALUE above, as text.
     */
    String minInclusive() default "0";

    String maxExclusive() default "2147483647";

    /**
     * When true, every version is covered whatever the bounds say.
     */
    boolean all() default false;

    String[] requiredFlags() default {};

    String[] prohibitedFlags() default {};
}
