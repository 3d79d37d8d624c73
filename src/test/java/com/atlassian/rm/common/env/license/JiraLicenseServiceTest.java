/*
 * Runs JiraLicenseService over a LicenseServiceBridgeProxy whose one bridge answers each licence
 * query by calling a supplied Callable. The tests check that the bridge's jpo1 Unlicensed error
 * type is mapped to the service's own LicenseErrorType, and that no error type means licensed.
 * They also check that a missing Portfolio1 plug-in and a failing one surface as two different
 * exceptions.
 */
package com.atlassian.rm.common.env.license;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.bridges.jpo1.api.Portfolio1Exception;
import com.atlassian.rm.common.bridges.jpo1.api.license.DefaultLicenseInformation;
import com.atlassian.rm.common.bridges.jpo1.api.license.LicenseInformation;
import com.atlassian.rm.common.bridges.jpo1.api.license.LicenseServiceBridge;
import com.atlassian.rm.common.bridges.jpo1.api.license.LicenseServiceBridgeProxy;
import com.atlassian.rm.common.env.EnvironmentPortfolio1NotAvailableException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.concurrent.Callable;

import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

public class JiraLicenseServiceTest
{
    @Test
    public void withoutALicenceTheServiceAnswersUnlicensed() throws Exception
    {
        // what the older generation's plug-in reports when the plug-in licence manager holds no licence
        final JiraLicenseService service = service(() -> new DefaultLicenseInformation(
                Optional.of(com.atlassian.rm.common.bridges.jpo1.api.license.LicenseErrorType.Unlicensed)));

        // The answer is the service's own LicenseErrorType, mapped from the jpo1 enum of the same
        // name, and isLicensed follows from that error.
        assertThat(service.getLicenseInformation().getLicenseErrorType()).isEqualTo(Optional.of(LicenseErrorType.Unlicensed));
        assertThat(service.isLicensed()).isFalse();
    }

    @Test
    public void aLicenceWithoutErrorIsLicensed() throws Exception
    {
        // An absent error type is the only input that makes isLicensed true in these tests.
        assertThat(service(() -> new DefaultLicenseInformation(
                Optional.<com.atlassian.rm.common.bridges.jpo1.api.license.LicenseErrorType>absent())).isLicensed()).isTrue();
    }

    @Test
    public void aMissingPortfolio1PluginAndAFailingOneAreReportedApart()
    {
        assertThatThrownBy(() -> service(() -> {
            throw new PluginNotAvailableException();
        }).isLicensed()).isInstanceOf(EnvironmentPortfolio1NotAvailableException.class);

        // The exact-type check keeps the general failure apart from the not-available exception
        // asserted just above.
        assertThatThrownBy(() -> service(() -> {
            throw new Portfolio1Exception(new IllegalStateException("licence store unreadable"));
        }).isLicensed()).isExactlyInstanceOf(EnvironmentServiceException.class);
    }

    private static JiraLicenseService service(final Callable<LicenseInformation> answer)
    {
        // One bridge that answers for every version; the lambda answers false for every key.
        return new JiraLicenseService(new LicenseServiceBridgeProxy(ImmutableList.<LicenseServiceBridge>of(new AnsweringBridge(answer)), key -> false));
    }

    /**
     * Supporting all versions lets the proxy pick this bridge whatever host version it sees.
     */
    @SupportedVersions(all = true)
    private static final class AnsweringBridge implements LicenseServiceBridge
    {
        /**
         * Supplies the bridge's answer, or the exception the bridge throws.
         */
        private final Callable<LicenseInformation> answer;

        AnsweringBridge(final Callable<LicenseInformation> answer)
        {
            this.answer = answer;
        }

        @Override
        public LicenseInformation getLicenseInformation() throws Portfolio1Exception
        {
            // Exceptions the bridge method may throw, Portfolio1Exception and unchecked ones, pass
            // through unchanged so the service sees their real type. Any other checked exception
            // from Callable.call is wrapped in IllegalStateException, because
            // getLicenseInformation declares only Portfolio1Exception.
            try
            {
                return answer.call();
            }
            catch (final Portfolio1Exception | RuntimeException e)
            {
                throw e;
            }
            catch (final Exception e)
            {
                throw new IllegalStateException(e);
            }
        }
    }
}
