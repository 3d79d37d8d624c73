/*
 * Tests how RecentPlansProvider reads, migrates and extends a user's list of recently visited
 * plans, with both collaborators mocked. Stored entries come from two user properties: a legacy
 * key holding plain ids, and a key ending in ".json" holding JSON objects. Each test stubs the
 * available plan ids and the property contents, calls add or getRecentlyVisitedPlans, then checks
 * the order, id, scenario and entity type of each returned RecentlyVisited. The availability list
 * only removes classic plans; live plans stay even when their id is not listed.
 */
package com.alnono.plugins.jira.utils;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyIterable;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.when;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.alnono.plugins.jira.utils.RecentlyVisited.EntityType;
import com.alnono.roadmap.common.data.persistence.services.PortfolioPlanPersistence;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.MethodRule;
import org.mockito.InjectMocks;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.junit.MockitoJUnit;

public class RecentPlansProviderTest {

    @Rule
    public final MethodRule mockitoRule = MockitoJUnit.rule();

    @Mock
    private UserPropertyManagerWrapper userPropertyManagerWrapper;
    @Mock
    private PortfolioPlanPersistence portfolioPlanPersistence;

    /**
     * Mockito builds the provider from the two mocks above, matched by type.
     */
    @InjectMocks
    private RecentPlansProvider recentPlansProvider;

    @Test
    public void testMigrateRecentPlans() throws Exception {
        when(portfolioPlanPersistence.listAllAvailablePlanIds()).thenReturn(Lists.newArrayList("2", "5"));

        // With the JSON property empty, the stored entries in this test come from the legacy
        // property stubbed next.
        when(userPropertyManagerWrapper.getStrings("com.alnono.roadmaps-jira.plans.recent.json")).thenReturn(Lists.newArrayList());
        // A "-2" suffix marks a live plan and a bare id a classic plan: "3-2" becomes id 3 as
        // LIVE_PLAN, while "5" becomes id 5 as CLASSIC_PLAN.
        when(userPropertyManagerWrapper.getStrings("com.alnono.roadmaps-jira.plans.recent")).thenReturn(Lists.newArrayList(
                "1",
                "2",
                "3-2",
                "4-2",
                "5",
                "6-2"
        ));

        // The new id 30 goes at the head of the list as a classic plan without a scenario, and the
        // migrated entries follow it.
        List<RecentlyVisited> result = recentPlansProvider.add(30L);

        // exclusively plan 2 and 5 are available
        assertEquals(6, result.size());

        assertEquals(30L, result.get(0).getId().longValue());
        // Id 1 is absent because "1" is a classic plan missing from the available ids, while the
        // live plans 3, 4 and 6 stay although they are not available.
        assertEquals(2L, result.get(1).getId().longValue());
        assertEquals(3L, result.get(2).getId().longValue());
        assertEquals(4L, result.get(3).getId().longValue());
        assertEquals(5L, result.get(4).getId().longValue());
        assertEquals(6L, result.get(5).getId().longValue());

        // The legacy format has no scenario field, so every entry, the new one included, has an
        // absent scenario.
        assertEquals(Optional.absent(), result.get(0).getScenarioId());
        assertEquals(Optional.absent(), result.get(1).getScenarioId());
        assertEquals(Optional.absent(), result.get(2).getScenarioId());
        assertEquals(Optional.absent(), result.get(3).getScenarioId());
        assertEquals(Optional.absent(), result.get(4).getScenarioId());
        assertEquals(Optional.absent(), result.get(5).getScenarioId());

        assertEquals(EntityType.CLASSIC_PLAN, result.get(0).getEntityType());
        assertEquals(EntityType.CLASSIC_PLAN, result.get(1).getEntityType());
        assertEquals(EntityType.LIVE_PLAN, result.get(2).getEntityType());
        assertEquals(EntityType.LIVE_PLAN, result.get(3).getEntityType());
        assertEquals(EntityType.CLASSIC_PLAN, result.get(4).getEntityType());
        assertEquals(EntityType.LIVE_PLAN, result.get(5).getEntityType());
    }

    @Test
    public void testAddRecentPlan() throws Exception {
        when(portfolioPlanPersistence.listAllAvailablePlanIds()).thenReturn(Lists.newArrayList("2", "3", "5", "7"));

        // None of these legacy ids turn up in the result, so when the JSON property has entries,
        // the legacy property is not used as their source.
        when(userPropertyManagerWrapper.getStrings("com.alnono.roadmaps-jira.plans.recent")).thenReturn(Lists.newArrayList(
                "11",
                "22",
                "33",
                "44",
                "55",
                "66"
        ));
        // jpoVersion 2 maps to LIVE_PLAN and jpoVersion 1 to CLASSIC_PLAN, so only plans 4 and the
        // second plan 5 are checked against the available ids.
        when(userPropertyManagerWrapper.getStrings("com.alnono.roadmaps-jira.plans.recent.json")).thenReturn(Lists.newArrayList(
                "{\"planId\":1, \"scenarioId\":7 , \"jpoVersion\":2}",
                // shall be kept, only plan 2
                "{\"planId\":2,                    \"jpoVersion\":2}",
                "{\"planId\":3, \"scenarioId\":9 , \"jpoVersion\":2}",
                // shall be removed, classic plan that is not available
                "{\"planId\":4,                    \"jpoVersion\":1}",
                // shall be kept, object with json transcription
                "{\"planId\":5, \"scenarioId\":11, \"jpoVersion\":2}",
                // shall be kept, object with json transcription
                "{\"planId\":5, \"scenarioId\":11, \"jpoVersion\":1}",
                "{\"planId\":6, \"scenarioId\":12, \"jpoVersion\":2}"
        ));

        List<RecentlyVisited> result = recentPlansProvider.add(30L);

        // Checks that the updated list is written back under the JSON key; the written content
        // itself is not checked.
        Mockito.verify(userPropertyManagerWrapper).setStrings(eq("com.alnono.roadmaps-jira.plans.recent.json"), anyIterable());
        // 7 is the new entry 30 plus the seven stored entries, minus plan 4.
        assertEquals(7, result.size());

        assertEquals(30L, result.get(0).getId().longValue());
        assertEquals(1L, result.get(1).getId().longValue());
        assertEquals(2L, result.get(2).getId().longValue());
        assertEquals(3L, result.get(3).getId().longValue());
        assertEquals(5L, result.get(4).getId().longValue());
        // Plan 5 appears twice because the two entries differ in version, one live and one
        // classic.
        assertEquals(5L, result.get(5).getId().longValue());
        assertEquals(6L, result.get(6).getId().longValue());

        // new added entry
        assertEquals(Optional.absent(), result.get(0).getScenarioId());
        // The scenario id is carried over from the JSON when present; plan 2 has none, so its
        // scenario is absent.
        assertEquals(Optional.of(7L), result.get(1).getScenarioId());
        assertEquals(Optional.absent(), result.get(2).getScenarioId());
        assertEquals(Optional.of(9L), result.get(3).getScenarioId());
        assertEquals(Optional.of(11L), result.get(4).getScenarioId());
        assertEquals(Optional.of(11L), result.get(5).getScenarioId());
        assertEquals(Optional.of(12L), result.get(6).getScenarioId());

        assertEquals(EntityType.CLASSIC_PLAN, result.get(0).getEntityType());
        assertEquals(EntityType.LIVE_PLAN, result.get(1).getEntityType());
        assertEquals(EntityType.LIVE_PLAN, result.get(2).getEntityType());
        assertEquals(EntityType.LIVE_PLAN, result.get(3).getEntityType());
        assertEquals(EntityType.LIVE_PLAN, result.get(4).getEntityType());
        assertEquals(EntityType.CLASSIC_PLAN, result.get(5).getEntityType());
        assertEquals(EntityType.LIVE_PLAN, result.get(6).getEntityType());
    }

    @Test
    public void testObsoletePropertyHoldsJson() {
        // The legacy key holds a JSON object here instead of a plain id, with an extra timestamp
        // field.
        String jsonString = "{\"planId\":2,\"jpoVersion\":1,\"timestamp\":1484905678763}";
        when(userPropertyManagerWrapper.getStrings("com.alnono.roadmaps-jira.plans.recent"))
                .thenReturn(Lists.newArrayList(
                        jsonString
                ));

        // Reads the stored list without adding an entry; the JSON key is not stubbed, so the mock
        // returns Mockito's empty default.
        List<RecentlyVisited> result = recentPlansProvider.getRecentlyVisitedPlans();

        // jpoVersion 1 gives CLASSIC_PLAN, and no scenarioId in the JSON gives an absent scenario.
        assertEquals(new RecentlyVisited(2L, Optional.<Long> absent(), EntityType.CLASSIC_PLAN), result.get(0));
    }
}
