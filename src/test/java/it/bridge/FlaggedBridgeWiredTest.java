package it.bridge;

import com.atlassian.rm.common.bridges.api.NoBridgeAvailableException;
import com.atlassian.rm.common.envtestutils.User;
import com.atlassian.rm.common.envtestutils.WiredIntegrationTestClassRule;
import com.atlassian.rm.common.envtestutils.WiredIntegrationTestMethodRule;
import com.atlassian.rm.common.envtestutils.WiredTestCase;
import com.atlassian.rm.common.envtestutils.WiredTestRuleFactory;
import com.atlassian.rm.common.envtestutils.annotations.Login;
import com.alnono.plugins.jira.DefaultTestBridgeProxy;
import com.alnono.plugins.jira.NeverTestBridge;

import org.junit.Assert;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Each test gets its constructor arguments injected by the wired rules, so the rule fields must
 * stay public for JUnit to apply them.
 */
public class FlaggedBridgeWiredTest extends WiredTestCase {

  @Rule
  public final WiredIntegrationTestMethodRule wiredIntegrationTestRule = WiredTestRuleFactory.methodRule();

  @ClassRule
  public static final WiredIntegrationTestClassRule WIRED_INTEGRATION_TEST_CLASS_RULE = WiredTestRuleFactory.classRule();

  /**
   * The proxy under test, expected to refuse to hand out a bridge unless its required flags are
   * set.
   */
  private final DefaultTestBridgeProxy subject;
  private final NeverTestBridge neverTestBridge;

  @Autowired
  public FlaggedBridgeWiredTest(DefaultTestBridgeProxy subject, NeverTestBridge neverTestBridge) {
    this.subject = subject;
    this.neverTestBridge = neverTestBridge;
  }

  /**
   * Test that if a bridge requires certain flags, it cannot be obtained without the help of these flags
   *
   * @throws NoSuchMethodException
   */
  @Test(expected = NoBridgeAvailableException.class)
  @Login(user = User.NON_ADMIN)
  public void testRequiredFlag() throws NoSuchMethodException {
    // Any return here fails the test; only NoBridgeAvailableException lets it pass.
    subject.get();
  }

  @Test
  public void testAssertionThatBridgeIsInSprintContext() throws Exception {
    // this is needed since this test runs in SprintContext and thus would always pass, if this assertion is not here
    Assert.assertNotNull(neverTestBridge);
  }

}
