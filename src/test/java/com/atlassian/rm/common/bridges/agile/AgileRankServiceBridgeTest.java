/*
 * Exercises the stage-domain and version-domain rank bridges against a JpoRankService that keeps
 * ranks in the gh_lexorank table. setUp publishes the rank service inside an application context
 * registered under the agile add-on's key. Both bridges share one InternalAgileRankService and
 * differ only in domain, so the tests can show that ranking in one domain leaves the other
 * untouched.
 */
package com.atlassian.rm.common.bridges.agile;

import com.atlassian.greenhopper.service.rank.JpoRankService;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.agile.rank.AgileRankServiceBridge;
import com.atlassian.rm.common.bridges.agile.rank.BatchAgileRankException;
import com.atlassian.rm.common.bridges.api.plugins.access.DefaultBundleServiceAccessorProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

import standin.host.agile.StandinJpoRankService;
import standin.host.jira.Sql;
import standin.host.osgi.StandinBundleContext;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.catchThrowableOfType;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * The stage and version rank bridges, against the stand-in agile add-on's rank service and its database.
 */
public class AgileRankServiceBridgeTest
{
    private static final long STAGE_DOMAIN = -123340285902321L;
    private static final long VERSION_DOMAIN = -859340285902835L;

    private AgileRankServiceBridge stages;
    private AgileRankServiceBridge versions;

    @Before
    public void setUp()
    {
        System.setProperty("standin.db.schema", "standin_test");
        // Deleting the rows for both domain field ids means each test starts with no id ranked in
        // either domain, whatever earlier runs left behind.
        Sql.update("DELETE FROM gh_lexorank WHERE field_id IN (?, ?)", STAGE_DOMAIN, VERSION_DOMAIN);
        final GenericApplicationContext addOnContext = new GenericApplicationContext();
        addOnContext.registerBean("jpoRankServiceImpl", JpoRankService.class, StandinJpoRankService::new);
        addOnContext.refresh();
        final StandinBundleContext bundleContext = new StandinBundleContext();
        final Hashtable<String, Object> properties = new Hashtable<String, Object>();
        // The service.name property carries the agile add-on's key, which is how the rank service
        // locates the published context and its jpoRankServiceImpl bean.
        properties.put("org.springframework.context.service.name", "com.pyxis.greenhopper.jira");
        bundleContext.registerService(ApplicationContext.class.getName(), addOnContext, properties);
        final JiraAuthenticationContext authenticationContext = mock(JiraAuthenticationContext.class);
        // The authentication context returns a mock user, so rank calls run with some user logged
        // in.
        when(authenticationContext.getUser()).thenReturn(mock(ApplicationUser.class));
        final InternalAgileRankService rankService = new InternalAgileRankService(new DefaultBundleServiceAccessorProvider(bundleContext), authenticationContext);
        stages = new AgileStageDomainRankServiceBridgeJpo(rankService);
        versions = new AgileVersionDomainRankServiceBridgeJpo(rankService);
    }

    @Test
    public void ranksEachBridgeInItsOwnDomain() throws Exception
    {
        // Trace: rankLast gives 1,2,3; rankFirst of 3 gives 3,1,2; rankAfter 1 gives 1,3,2. The
        // version domain separately holds 2,1.
        assertThat(stages.rankLast(Arrays.asList(1L, 2L, 3L)).getRankedIds()).containsOnly(1L, 2L, 3L);
        stages.rankFirst(Collections.singletonList(3L));
        stages.rankAfter(Collections.singletonList(3L), 1L);
        versions.rankLast(Arrays.asList(2L, 1L));

        // Unranked id 4 sorts after every ranked id, and the version order 2,1,3 shows the stage
        // moves did not cross domains.
        assertThat(stages.sort(Arrays.asList(1L, 2L, 3L, 4L))).containsExactly(1L, 3L, 2L, 4L);
        assertThat(versions.sort(Arrays.asList(1L, 2L, 3L))).containsExactly(2L, 1L, 3L);
        // Only ranked ids get a rank value, so 4 has no key, and values compare in rank order.
        assertThat(stages.getRankValues(Arrays.asList(1L, 3L, 4L)).keySet()).containsExactly(1L, 3L);
        assertThat(stages.getRankValues(Arrays.asList(1L, 3L)).get(1L)).isLessThan(stages.getRankValues(Arrays.asList(1L, 3L)).get(3L));

        // Deleting 3 unranks it, so it sorts last again and has no rank value.
        stages.delete(3L);
        assertThat(stages.sort(Arrays.asList(1L, 2L, 3L))).containsExactly(1L, 2L, 3L);
        assertThat(stages.getRankValues(Collections.singletonList(3L))).isEmpty();
    }

    @Test
    public void aPartlyFailedBatchReportsTheRankedAndTheFailedIds() throws Exception
    {
        stages.rankLast(Arrays.asList(1L, 2L));

        // Anchoring 2 on itself fails for 2 alone, while 5 is still placed before 2, giving 1,5,2.
        final BatchAgileRankException selfAnchored = catchThrowableOfType(
                () -> stages.rankBefore(Arrays.asList(2L, 5L), 2L), BatchAgileRankException.class);
        assertThat(selfAnchored.getSuccessIds()).containsOnly(5L);
        assertThat(selfAnchored.getFailedIds()).containsOnly(2L);
        assertThat(stages.sort(Arrays.asList(1L, 2L, 5L))).containsExactly(1L, 5L, 2L);

        // Id 9 was never ranked, so nothing can be placed after it and the batch has no successes.
        final BatchAgileRankException unrankedAnchor = catchThrowableOfType(
                () -> stages.rankAfter(Collections.singletonList(1L), 9L), BatchAgileRankException.class);
        assertThat(unrankedAnchor.getSuccessIds()).isEmpty();
        assertThat(unrankedAnchor.getFailedIds()).containsOnly(1L);
    }
}
