/*
 * Tests RecentPlansProvider against mocked user properties and plan persistence. Stored entries
 * are JSON strings under a key ending in ".json". Adding a plan moves it to the front without
 * duplicating it, and the list is trimmed to ten entries. Unreadable entries found under the plain
 * key are left out of the result.
 */
package com.alnono.plugins.jira.utils;

import com.alnono.roadmap.common.data.persistence.services.PortfolioPlanPersistence;
import com.google.common.collect.Lists;

import java.util.List;

import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * A visited plan moves to the front once, the list keeps the latest ten, and entries that can not be read drop out.
 */
public class RecentPlansOrderingTest
{
    @Test
    public void aRevisitedPlanMovesToTheFrontAndOnlyTheLatestTenStay() throws Exception
    {
        final List<String> stored = Lists.newArrayList();
        final List<String> available = Lists.newArrayList();
        for (long id = 1; id <= 10; id++)
        {
            // Plans 1 to 10 are stored in this order, each as JSON with a planId.
            stored.add("{\"planId\":" + id + ",\"jpoVersion\":1}");
            available.add(String.valueOf(id));
        }
        // Plan 11 is available but not stored, so adding it pushes the list past ten.
        available.add("11");
        final UserPropertyManagerWrapper properties = mock(UserPropertyManagerWrapper.class);
        when(properties.getStrings(eq("com.alnono.roadmaps-jira.plans.recent.json"))).thenReturn(stored);
        final PortfolioPlanPersistence plans = mock(PortfolioPlanPersistence.class);
        when(plans.listAllAvailablePlanIds()).thenReturn(available);
        final RecentPlansProvider provider = new RecentPlansProvider(plans, properties);

        // The mock keeps returning the same ten stored entries, so each add starts again from
        // plans 1 to 10. Adding 5 gives 5 then the other nine in order. Adding 11 drops plan 10,
        // the last entry.
        assertThat(provider.add(5L)).extracting(RecentlyVisitedPlan::getPlanId).containsExactly(5L, 1L, 2L, 3L, 4L, 6L, 7L, 8L, 9L, 10L);
        assertThat(provider.add(11L)).extracting(RecentlyVisitedPlan::getPlanId).containsExactly(11L, 1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L);
    }

    @Test
    public void entriesThatCanNotBeReadAreLeftOut()
    {
        final UserPropertyManagerWrapper properties = mock(UserPropertyManagerWrapper.class);
        // This key has no ".json" suffix. Of the three entries, the assertion shows that only the
        // one yielding plan 4 survives; the non-number and the JSON without a planId are left out.
        when(properties.getStrings(eq("com.alnono.roadmaps-jira.plans.recent"))).thenReturn(Lists.newArrayList("x", "{\"jpoVersion\":1}", "4-2"));

        assertThat(new RecentPlansProvider(mock(PortfolioPlanPersistence.class), properties).getRecentlyVisitedPlans())
                .extracting(RecentlyVisitedPlan::getPlanId).containsExactly(4L);
    }
}
