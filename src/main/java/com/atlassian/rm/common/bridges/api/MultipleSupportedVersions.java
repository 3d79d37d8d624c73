package com.atlassian.rm.common.bridges.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A bridge serving several version ranges: the union of the ranges given.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MultipleSupportedVersions
{
    /**
     * Each entry is checked with its own bounds and flags; matching any one entry suffices.
     */
    SupportedVersions[] value();
}
