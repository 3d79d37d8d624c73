/*
 * Unit tests for the recent-plans provider, built over Mockito mocks of the plan persistence and
 * the user property wrapper. Each test stubs the available plan ids and the two user properties, a
 * legacy string list and a JSON list, then checks the order, scenario ids and versions of the
 * plans that add or getRecentlyVisitedPlans return. In these cases adding puts the new plan first,
 * legacy entries are used when the JSON list is empty and ignored when it is not, and version-1
 * entries survive only when their plan id is available.
 */
package com.alnono.plugins.jira.utils;

import com.alnono.roadmap.common.data.persistence.services.PortfolioPlanPersistence;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import static com.google.common.base.Optional.absent;
import static com.google.common.base.Optional.of;
import static com.google.common.collect.Lists.newArrayList;
import static org.junit.Assert.assertEquals;
import static org.mockito.Matchers.anyCollectionOf;
import static org.mockito.Matchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

public class RecentPlansProviderTest {

    private UserPropertyManagerWrapper userPropertyManagerWrapper;
    private PortfolioPlanPersistence portfolioPlanPersistence;
    private RecentPlansProvider recentPlansProvider;

    @Before
    public void setUp() throws Exception {
        userPropertyManagerWrapper = mock(UserPropertyManagerWrapper.class);
        portfolioPlanPersistence = mock(PortfolioPlanPersistence.class);
        // Fresh mocks and a fresh provider for every test, so stubbings and verify counts never
        // carry over between tests.
        recentPlansProvider = new RecentPlansProvider(portfolioPlanPersistence, userPropertyManagerWrapper);
    }

    @Test
    public void testMigrateRecentPlans() throws Exception {

        //given:
        when(portfolioPlanPersistence.listAllAvailablePlanIds()).thenReturn(newArrayList("2", "5"));

        // An empty JSON list makes the provider read the legacy property stubbed below.
        when(userPropertyManagerWrapper.getStrings(eq("com.alnono.roadmaps-jira.plans.recent.json"))).thenReturn(newArrayList());

        // A legacy entry is a plan id, optionally followed by a dash and a version: "1" reads as
        // plan 1 version 1, "3-2" as plan 3 version 2.
        when(userPropertyManagerWrapper.getStrings(eq("com.alnono.roadmaps-jira.plans.recent"))).thenReturn(
                newArrayList("1", "2", "3-2", "4-2", "5", "6-2")
        );

        //when:
        List<RecentlyVisitedPlan> changedPlans = recentPlansProvider.add(30L);

        //then:
        assertEquals(6, changedPlans.size());
        // Plan 30 is prepended; legacy "1" is dropped because it is version 1 and not among the
        // available ids 2 and 5, while "3-2", "4-2" and "6-2" stay although unavailable, being
        // version 2.
        assertEquals(30, changedPlans.get(0).getPlanId().longValue());
        assertEquals(2, changedPlans.get(1).getPlanId().longValue());
        assertEquals(3, changedPlans.get(2).getPlanId().longValue());
        assertEquals(4, changedPlans.get(3).getPlanId().longValue());
        assertEquals(5, changedPlans.get(4).getPlanId().longValue());
        assertEquals(6, changedPlans.get(5).getPlanId().longValue());

        // Legacy entries carry no scenario, and the added plan has none either.
        assertEquals(absent(), changedPlans.get(0).getScenarioId());
        assertEquals(absent(), changedPlans.get(1).getScenarioId());
        assertEquals(absent(), changedPlans.get(2).getScenarioId());
        assertEquals(absent(), changedPlans.get(3).getScenarioId());
        assertEquals(absent(), changedPlans.get(4).getScenarioId());
        assertEquals(absent(), changedPlans.get(5).getScenarioId());

        // The added plan gets version 1; the others keep the version parsed from their legacy
        // string.
        assertEquals(Integer.valueOf(1), changedPlans.get(0).getJpoVersion());
        assertEquals(Integer.valueOf(1), changedPlans.get(1).getJpoVersion());
        assertEquals(Integer.valueOf(2), changedPlans.get(2).getJpoVersion());
        assertEquals(Integer.valueOf(2), changedPlans.get(3).getJpoVersion());
        assertEquals(Integer.valueOf(1), changedPlans.get(4).getJpoVersion());
        assertEquals(Integer.valueOf(2), changedPlans.get(5).getJpoVersion());

    }

    @Test
    public void testAddRecentPlan() throws Exception {

        //given:
        when(portfolioPlanPersistence.listAllAvailablePlanIds()).thenReturn(newArrayList("2", "3", "5", "7"));

        // Because the JSON list below is not empty, none of these legacy ids appear in the result.
        when(userPropertyManagerWrapper.getStrings(eq("com.alnono.roadmaps-jira.plans.recent"))).thenReturn(
                newArrayList("11", "22", "33", "44", "55", "66")
        );

        // Keys missing from an entry, like scenarioId for plans 2 and 4, come back as absent; plan
        // 5 appears twice, differing only in version.
        when(userPropertyManagerWrapper.getStrings(eq("com.alnono.roadmaps-jira.plans.recent.json"))).thenReturn(
                newArrayList(
                        "{\"planId\":1, \"scenarioId\":7 , \"jpoVersion\":2}",
                        "{\"planId\":2,                    \"jpoVersion\":2}",
                        "{\"planId\":3, \"scenarioId\":9 , \"jpoVersion\":2}",
                        "{\"planId\":4,                    \"jpoVersion\":1}",
                        "{\"planId\":5, \"scenarioId\":11, \"jpoVersion\":2}",
                        "{\"planId\":5, \"scenarioId\":11, \"jpoVersion\":1}",
                        "{\"planId\":6, \"scenarioId\":12, \"jpoVersion\":2}"
                )
        );

        //when:
        List<RecentlyVisitedPlan> changedPlans = recentPlansProvider.add(30L);

        //then:
        verify(userPropertyManagerWrapper).setStrings(eq("com.alnono.roadmaps-jira.plans.recent.json"), anyCollectionOf(String.class));

        // Seven entries: 30 prepended, plan 4 dropped as version 1 and unavailable, and both
        // plan-5 entries kept, so the same plan and scenario with different versions are not
        // merged.
        assertEquals(7, changedPlans.size());
        assertEquals(30, changedPlans.get(0).getPlanId().longValue());
        assertEquals(1, changedPlans.get(1).getPlanId().longValue());
        assertEquals(2, changedPlans.get(2).getPlanId().longValue());
        assertEquals(3, changedPlans.get(3).getPlanId().longValue());
        assertEquals(5, changedPlans.get(4).getPlanId().longValue());
        assertEquals(5, changedPlans.get(5).getPlanId().longValue());
        assertEquals(6, changedPlans.get(6).getPlanId().longValue());

        assertEquals(absent(), changedPlans.get(0).getScenarioId());
        assertEquals(of(7L), changedPlans.get(1).getScenarioId());
        assertEquals(absent(), changedPlans.get(2).getScenarioId());
        assertEquals(of(9L), changedPlans.get(3).getScenarioId());
        assertEquals(of(11L), changedPlans.get(4).getScenarioId());
        assertEquals(of(11L), changedPlans.get(5).getScenarioId());
        assertEquals(of(12L), changedPlans.get(6).getScenarioId());

        // Stored versions are kept; index 5 is the version-1 copy of plan 5, which stays because 5
        // is among the available ids.
        assertEquals(Integer.valueOf(1), changedPlans.get(0).getJpoVersion());
        assertEquals(Integer.valueOf(2), changedPlans.get(1).getJpoVersion());
        assertEquals(Integer.valueOf(2), changedPlans.get(2).getJpoVersion());
        assertEquals(Integer.valueOf(2), changedPlans.get(3).getJpoVersion());
        assertEquals(Integer.valueOf(2), changedPlans.get(4).getJpoVersion());
        assertEquals(Integer.valueOf(1), changedPlans.get(5).getJpoVersion());
        assertEquals(Integer.valueOf(2), changedPlans.get(6).getJpoVersion());

    }

    /**
     * The JSON property and the available ids are left unstubbed, so Mockito answers both with
     * empty lists.
     */
    @Test
    public void testObsoletePropertyHoldsJson() throws Exception {

        // The legacy property may itself hold JSON; the extra timestamp field does not stop the
        // parsed entry equalling a plan built from id 2, no scenario and version 1.
        String recentPlanJson = "{\"planId\":2,\"jpoVersion\":1,\"timestamp\":1484905678763}";

        //given:
        when(userPropertyManagerWrapper.getStrings(eq("com.alnono.roadmaps-jira.plans.recent"))).thenReturn(
                newArrayList(recentPlanJson)
        );

        //when:
        List<RecentlyVisitedPlan> recentlyVisitedPlans = recentPlansProvider.getRecentlyVisitedPlans();

        //then:
        assertEquals(new RecentlyVisitedPlan(2L, absent(), 1), recentlyVisitedPlans.get(0));
    }
}
