package com.atlassian.rm.common.testutils.wired.functest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Automatically wait (in seconds) when annotated on the class or method level.
 */
@Inherited
@Target({ElementType.TYPE, ElementType.METHOD}) // available on both level
@Retention(RetentionPolicy.RUNTIME) // will be accessible at runtime when checking
public @interface InitialWait {
  // Seconds to wait; zero, the default, means no wait at all.
  long value() default 0L;
}
