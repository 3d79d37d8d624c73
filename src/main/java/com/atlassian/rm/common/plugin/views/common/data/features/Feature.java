package com.atlassian.rm.common.plugin.views.common.data.features;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter of a {@link FeatureAccessor} as a feature the pages know by this name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Feature
{
    /**
     * The key in the pages' feature map. Two getters with the same name leave one entry, and which
     * one wins is unspecified.
     */
    String value();
}
