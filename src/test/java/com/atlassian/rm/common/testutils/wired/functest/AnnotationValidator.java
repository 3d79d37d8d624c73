package com.atlassian.rm.common.testutils.wired.functest;

import java.util.List;

/**
 * Compiles a list of errors exists on the validator.
 */
interface AnnotationValidator {
  /**
   * An empty list means the annotations passed validation.
   */
  List<Throwable> getErrors();
}
