/*
 * Resolves the output directory for a test class by giving the shared base provider the OutputDir
 * value reader and a relative default path as the fallback.
 */
package com.atlassian.rm.common.testutils.wired.functest;

import java.lang.annotation.Annotation;

import org.junit.runners.model.TestClass;

public class OutputDirConfigurationProvider extends BaseConfigurationProvider<OutputDir, String> {
  /**
   * Relative path; the runner makes it absolute against the working directory before sending it as
   * the outdir query parameter.
   */
  static final String DEFAULT_OUTPUT_DIR = "target/runtest";

  OutputDirConfigurationProvider(final TestClass testClass) {
    super(testClass, OutputDir.class, String.class);
  }

  @Override
  protected String getAnnotationValue(Annotation annotation) {
    // The annotation's default empty string is returned unchanged, and new
    // File("").getAbsolutePath() then yields the current directory.
    return ((OutputDir) annotation).value();
  }

  @Override
  protected String getFallbackValue() {
    return DEFAULT_OUTPUT_DIR;
  }
}
