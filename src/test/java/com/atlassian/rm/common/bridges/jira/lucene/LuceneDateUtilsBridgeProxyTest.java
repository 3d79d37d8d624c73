/*
 * Builds version-selecting proxies over Lucene date bridges, each with its own @SupportedVersions
 * range. The host version comes from a mocked ApplicationProperties under APKeys.JIRA_VERSION, and
 * the test restubs it between calls. The tests check that calls switch bridges at a range bound,
 * that a version no bridge covers makes the call fail, and that an exception thrown by the chosen
 * bridge reaches the caller with its own type.
 */
package com.atlassian.rm.common.bridges.jira.lucene;

import com.atlassian.jira.config.properties.APKeys;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.jira.JiraVersionAccessor;

import java.util.Arrays;

import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * A host-version proxy sends each call to the bridge whose version range holds the host version it reads at that
 * call; the upper bound of a range is exclusive.
 */
public class LuceneDateUtilsBridgeProxyTest
{
    /**
     * One mock is shared by every proxy in a test instance. Each test stubs JIRA_VERSION before
     * calling, and the proxy reads it at call time.
     */
    private final ApplicationProperties properties = mock(ApplicationProperties.class);
    /**
     * The proxy is built before any version is stubbed, so the bridge it uses cannot be fixed at
     * construction.
     */
    private final LuceneDateUtilsBridge proxy = new LuceneDateUtilsBridgeProxy(new JiraVersionAccessor(properties),
            Arrays.<LuceneDateUtilsBridge>asList(new Before820(), new From820())).get();

    @Test
    public void eachCallGoesToTheBridgeOfTheHostVersionItReads()
    {
        // 8.19.9 lies below Before820's exclusive upper bound of 8.20.0, so Before820 answers.
        when(properties.getString(APKeys.JIRA_VERSION)).thenReturn("8.19.9");
        assertThat(proxy.millisToLuceneDateTime(1)).isEqualTo("before 8.20");

        // 8.20.0 is excluded from Before820 and is the inclusive lower bound of From820, so the
        // same proxy now reaches From820.
        when(properties.getString(APKeys.JIRA_VERSION)).thenReturn("8.20.0");
        assertThat(proxy.millisToLuceneDateTime(1)).isEqualTo("from 8.20");
    }

    @Test
    public void aHostVersionNoBridgeSupportsFailsTheCall()
    {
        final LuceneDateUtilsBridge only820 = new LuceneDateUtilsBridgeProxy(new JiraVersionAccessor(properties),
                Arrays.<LuceneDateUtilsBridge>asList(new From820())).get();
        // 7.13.0 is below From820's inclusive minimum of 8.20.0, and no other bridge is
        // registered.
        when(properties.getString(APKeys.JIRA_VERSION)).thenReturn("7.13.0");

        assertThatThrownBy(() -> only820.millisToLuceneDateTime(1)).hasMessageContaining("supports the current version");
    }

    @Test
    public void theBridgesOwnExceptionReachesTheCaller()
    {
        final LuceneDateUtilsBridge failing = new LuceneDateUtilsBridgeProxy(new JiraVersionAccessor(properties),
                Arrays.<LuceneDateUtilsBridge>asList(new Failing())).get();
        when(properties.getString(APKeys.JIRA_VERSION)).thenReturn("8.20.0");

        // The exact-type check shows the proxy does not wrap the bridge's IllegalStateException in
        // another exception.
        assertThatThrownBy(() -> failing.millisToLuceneDateTime(1)).isExactlyInstanceOf(IllegalStateException.class);
    }

    @SupportedVersions (all = true)
    private static class Failing extends LuceneDateUtilsBridge812
    {
        @Override
        public String millisToLuceneDateTime(final long millis)
        {
            throw new IllegalStateException("bridge failed");
        }
    }

    /**
     * Covers versions from 8.0.0 up to, but not including, 8.20.0.
     */
    @SupportedVersions (minInclusive = "8.0.0", maxExclusive = "8.20.0")
    private static class Before820 extends LuceneDateUtilsBridge812
    {
        @Override
        public String millisToLuceneDateTime(final long millis)
        {
            return "before 8.20";
        }
    }

    /**
     * Has no upper bound, so every version from 8.20.0 on selects this bridge.
     */
    @SupportedVersions (minInclusive = "8.20.0")
    private static class From820 extends LuceneDateUtilsBridge812
    {
        @Override
        public String millisToLuceneDateTime(final long millis)
        {
            return "from 8.20";
        }
    }
}
