package com.alnono.roadmap.common.handlers.annotations;

import com.alnono.roadmap.common.handlers.VersionIncrementMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A handler method that changes a plan: only a user who may edit the plan calls it, and it raises the versions
 * named.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AuthorizedPlanUserAccess
{
    /**
     * Neither member has a default, so every use names both modes; On is the only mode there is.
     */
    VersionIncrementMode incrementPlanVersion();

    VersionIncrementMode incrementEntityVersion();
}
