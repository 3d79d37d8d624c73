package com.atlassian.rm.common.bridges.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A bridge is chosen only while every feature in value is enabled and none in unless is.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiredFeatures
{
    /**
     * Both lists are empty by default, so the bare annotation adds no requirement.
     */
    String[] value() default {};

    String[] unless() default {};
}
