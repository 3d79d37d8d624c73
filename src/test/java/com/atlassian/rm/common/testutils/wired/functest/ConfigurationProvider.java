/*
 * Declares a typed source of a single configuration value, read through getValue.
 */
package com.atlassian.rm.common.testutils.wired.functest;

interface ConfigurationProvider<T> {
  T getValue();
}
