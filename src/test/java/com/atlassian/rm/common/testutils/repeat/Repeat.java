/*
 * Runtime-retained method annotation that RepeatRule reads to set how many runs.
 */
package com.atlassian.rm.common.testutils.repeat;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Repeats a unit test
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Repeat
{
    /**
     * A value below one makes the rule run nothing.
     */
    int times() default 1;
}
