/*
 * Resolves the InitialWait seconds for a test class by giving the shared base provider the
 * annotation's value reader and a zero fallback. RemoteSingleTestRunner reads the result once, in
 * its constructor.
 */
package com.atlassian.rm.common.testutils.wired.functest;

import java.lang.annotation.Annotation;

import org.junit.runners.model.TestClass;

public class InitialWaitConfigurationProvider extends BaseConfigurationProvider<InitialWait, Long> {
  InitialWaitConfigurationProvider(final TestClass testClass) {
    super(testClass, InitialWait.class, Long.class);
  }

  @Override
  protected Long getAnnotationValue(final Annotation annotation) {
    return ((InitialWait) annotation).value();
  }

  @Override
  protected Long getFallbackValue() {
    // Zero means no pause, because RemoteSingleTestRunner sleeps only when the wait is positive.
    return 0L;
  }
}
