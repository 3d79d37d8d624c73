/*
 * Runs functional tests hosted on a remote server as JUnit children, each child being one remote
 * test class. The constructor reads the base URL, output directory and initial wait from
 * annotation-driven providers. getChildren asks the server's functest REST endpoint for its test
 * groups and keeps only the groups named by Group annotations on local methods. runChild asks the
 * server to run one class, then replays each method's recorded outcome to the RunNotifier as a
 * nested description. Each REST call builds a fresh Jersey client.
 */
package com.atlassian.rm.common.testutils.wired.functest;

import com.atlassian.functest.client.RemoteTestRunner;
import com.atlassian.functest.rest.TestDescription;
import com.atlassian.functest.rest.TestGroup;
import com.atlassian.functest.rest.TestResult;
import com.atlassian.functest.rest.TestResults;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.WebResource;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.UriBuilder;

import org.junit.internal.AssumptionViolatedException;
import org.junit.runner.Description;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.ParentRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;

/**
 * Custom JUnit Runner that will run the remove tests one at at a time, with each test part of the local
 * test suite. Note that execution of the remote tests must be initiated on a single thread, but you can still
 * use method annotations like {@link Before} and {@link After}.
 * <p/>
 * Usage:
 * <pre>
 * <code>
 * @BaseURL("http://localhost:1990/recruitmenttracker")
 * public class AllTests {
 *    @BeforeClass public static void setUpClass() {}
 *
 *    @Group("baseTests") @Before public void setUp() {}
 *
 *    @Group("baseTests") @After public void tearDown() {}
 *
 *    @Test public void testFoo() {}
 *    @Test public void testBar() {}
 * }
 * </code>
 * </pre>
 */
public class RemoteSingleTestRunner extends ParentRunner<TestDescription> {
  /**
   * Server root URL; both REST calls append rest/functest/1.0/junit/... to it.
   */
  private final String base;
  private final String outputDir;
  /**
   * Seconds to pause before the test list is fetched; multiplied by 1000 for Thread.sleep.
   */
  private final long initialWait;

  public RemoteSingleTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);

    final BaseURLConfigurationProvider baseURLConfigurationProvider = new BaseURLConfigurationProvider(getTestClass());
    final OutputDirConfigurationProvider outputDirConfigurationProvider = new OutputDirConfigurationProvider(getTestClass());
    final InitialWaitConfigurationProvider initialWaitConfigurationProvider = new InitialWaitConfigurationProvider(getTestClass());

    // Errors from the base URL and output directory providers are gathered, so that JUnit reports
    // them together in one InitializationError.
    final List<Throwable> errors = new ArrayList<Throwable>();
    errors.addAll(baseURLConfigurationProvider.getErrors());
    errors.addAll(outputDirConfigurationProvider.getErrors());

    if (!errors.isEmpty()) {
      throw new InitializationError(errors);
    }
    // Values are read only after the error check has passed.
    base = baseURLConfigurationProvider.getValue();
    outputDir = outputDirConfigurationProvider.getValue();
    initialWait = initialWaitConfigurationProvider.getValue();
  }

  @Override
  protected List<TestDescription> getChildren() {
    // A value of 5 sleeps 5000 ms, and zero or less skips the pause; an interrupt is only logged,
    // and listing continues.
    if (initialWait > 0) {
      try { Thread.sleep(initialWait*1000); }
      catch (InterruptedException e) { System.err.println("Inital wait of "+ initialWait +"ms failed."); }
    }
    Client c = Client.create();
    // Resolves to <base>/rest/functest/1.0/junit/getTests, which returns an array of named test
    // groups.
    WebResource remoteTests = c.resource(UriBuilder.fromUri(base).build())
        .path("rest").path("functest").path("1.0").path("junit").path("getTests");
    final Map<String, List<TestDescription>> remoteTestsDescriptions = new HashMap<String, List<TestDescription>>();
    // Indexes the remote tests by group name; if two groups share a name, the later one replaces
    // the earlier.
    for (TestGroup testGroup : (TestGroup[]) remoteTests.get(TestGroup[].class)) {
      remoteTestsDescriptions.put(testGroup.getName(), testGroup.getTests());
    }
    // LinkedHashSet keeps first-seen order across groups and drops a description listed under more
    // than one selected group, as judged by TestDescription's equals.
    final Set<TestDescription> result = new LinkedHashSet<TestDescription>();
    // Every local method carrying Group selects a remote group; a name the server did not return
    // aborts listing with a RuntimeException.
    for (FrameworkMethod frameworkMethod : getTestClass().getAnnotatedMethods(RemoteTestRunner.Group.class)) {
      final RemoteTestRunner.Group grp = (RemoteTestRunner.Group) frameworkMethod.getAnnotation(RemoteTestRunner.Group.class);
      if (!remoteTestsDescriptions.containsKey(grp.name())) {
        throw new RuntimeException("Group configured to be run but is not installed on the remote site: " + grp.name());
      }
      List<TestDescription> tests = remoteTestsDescriptions.get(grp.name());
      result.addAll(tests);
    }
    return new ArrayList<TestDescription>(result);
  }

  @Override
  protected Description describeChild(TestDescription child) {
    // A child is described at suite level by its remote class name, so the per-method descriptions
    // nest under it.
    return Description.createSuiteDescription(child.getTestClass());
  }

  @Override
  protected void runChild(final TestDescription child, final RunNotifier notifier) {
    final Description td = describeChild(child);
    notifier.fireTestStarted(td);

    try {
      Client c = Client.create();
      // Calls runTests with an absolute output path and the class name as the includes filter; for
      // example, target/runtest becomes <cwd>/target/runtest.
      WebResource target = c.resource(UriBuilder.fromUri(base).build())
          .path("rest").path("functest").path("1.0").path("junit").path("runTests")
          .queryParam("outdir", new File(outputDir).getAbsolutePath())
          .queryParam("includes", child.getTestClass());
      final TestResults results = target.get(TestResults.class);

      // An InitializationError thrown by the overload is caught below and reported as a failure of
      // the whole class.
      runChild(child, results, notifier);
    } catch (AssumptionViolatedException e) {
      notifier.fireTestAssumptionFailed(new Failure(td, e));
    } catch (Exception e) {
      notifier.fireTestFailure(new Failure(td, e));
    } finally {
      // The class-level finished event fires even when the remote call or the replay throws.
      notifier.fireTestFinished(td);
    }
  }

  private void runChild(final TestDescription t, final TestResults results, final RunNotifier notifier) throws InitializationError {
    final String clazz = t.getTestClass();
    // May be null if the server sent no entry for this class; every method is then reported as
    // ignored.
    final TestResult result = results.results.get(clazz);

    assertNoIntialisationError(t, results);
    // TestDescription iterates over its method names, and each name is replayed in turn.
    for (String m : t) {
      runChild(t, m, result, notifier);
    }
  }

  private void runChild(final TestDescription t, final String m, final TestResult result, final RunNotifier notifier) {
    final Description td = describeChild(t, m);
    notifier.fireTestStarted(td);

    try {
      // A missing status marks the method as ignored. Errors take precedence over failures, only
      // the first of each is reported, and a status with neither counts as a pass.
      TestResult.TestStatus status = result != null ? result.testMethods.get(m) : null;
      if (status == null) {
        notifier.fireTestIgnored(td);
      } else if (!status.fErrors.isEmpty()) {
        notifier.fireTestFailure(new Failure(td, status.fErrors.get(0)));
      } else if (!status.fFailures.isEmpty()) {
        notifier.fireTestFailure(new Failure(td, status.fFailures.get(0)));
      }
    } catch (AssumptionViolatedException e) {
      notifier.fireTestAssumptionFailed(new Failure(td, e));
    } catch (Exception e) {
      notifier.fireTestFailure(new Failure(td, e));
    } finally {
      notifier.fireTestFinished(td);
    }
  }

  /**
   * Method-level description, keyed by class name and method name, so it nests under the class
   * description.
   */
  private Description describeChild(TestDescription t, String m) {
    return Description.createTestDescription(t.getTestClass(), m);
  }

  /**
   * A nonzero class status is raised as an initialisation error only when no method recorded an
   * error or failure; for example, status 1 with all methods clean throws, with the server output
   * appended.
   */
  private void assertNoIntialisationError(final TestDescription t, final TestResults results) throws InitializationError {
    final TestResult result = results.results.get(t.getTestClass());
    if (result == null || result.getStatus() == 0) {
      return;
    }
    for (TestResult.TestStatus testStatus : result.testMethods.values()) {
      if (!testStatus.fErrors.isEmpty() || !testStatus.fFailures.isEmpty()) {
        return;
      }
    }
    throw new InitializationError("Failed to initialise " + t.getTestClass() + "." + results.output);
  }
}
