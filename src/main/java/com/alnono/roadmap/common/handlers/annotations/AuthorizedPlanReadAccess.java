package com.alnono.roadmap.common.handlers.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A handler method that reads a plan: only a user who may view the plan calls it, with the entity the request names
 * if it is needed.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AuthorizedPlanReadAccess
{
    /**
     * True when the handler works on the entity the request names, not only on the plan.
     */
    boolean entityNeeded();
}
