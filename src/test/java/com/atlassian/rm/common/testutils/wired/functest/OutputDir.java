package com.atlassian.rm.common.testutils.wired.functest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specify that fetching the output XML file is to be injected. Annotation can exist on the class or method level.
 * Installed target location comes from {@link BaseURL}.
 * Default value is "" which causes to use a current directory.
 * @see RemoteSingleTestRunner
 */
@Inherited
@Target({ElementType.TYPE, ElementType.METHOD}) // available on both level
@Retention(RetentionPolicy.RUNTIME) // will be accessible at runtime when checking
public @interface OutputDir {
  // Empty by default, which differs from the provider's fallback used when no annotation is
  // present.
  String value() default "";
}
