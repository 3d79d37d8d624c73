package com.alnono.plugins.jira.utils;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A plan a user visited: its id, the scenario the user looked at (plans of the newer generation), and the
 * generation the plan belongs to (jpoVersion 1 or 2). It is stored as JSON, as {"planId":7,"scenarioId":3,"jpoVersion":2}.
 */
public class RecentlyVisitedPlan
{
    private final Long planId;
    private final Optional<Long> scenarioId;
    private final Integer jpoVersion;

    public RecentlyVisitedPlan(final Long planId, final Optional<Long> scenarioId, final Integer jpoVersion)
    {
        this.planId = planId;
        this.scenarioId = scenarioId;
        this.jpoVersion = jpoVersion;
    }

    /**
     * Other fields of the JSON (such as a time stamp) are left out.
     */
    static RecentlyVisitedPlan fromJson(final String json)
    {
        // Malformed JSON throws JsonParseException, and a non-object throws IllegalStateException.
        // Both are caught by RecentPlansProvider.
        final JsonObject object = new JsonParser().parse(json).getAsJsonObject();
        // A missing planId or jpoVersion makes get return null, which throws NullPointerException.
        // A missing scenarioId reads as absent.
        return new RecentlyVisitedPlan(object.get("planId").getAsLong(),
                object.has("scenarioId") ? Optional.of(object.get("scenarioId").getAsLong()) : Optional.<Long>absent(),
                object.get("jpoVersion").getAsInt());
    }

    /**
     * scenarioId is written only when present, so fromJson reads it back as absent and the round
     * trip keeps equality.
     */
    String toJson()
    {
        final JsonObject object = new JsonObject();
        object.addProperty("planId", planId);
        if (scenarioId.isPresent())
        {
            object.addProperty("scenarioId", scenarioId.get());
        }
        object.addProperty("jpoVersion", jpoVersion);
        return object.toString();
    }

    public Long getPlanId()
    {
        return planId;
    }

    public Optional<Long> getScenarioId()
    {
        return scenarioId;
    }

    public Integer getJpoVersion()
    {
        return jpoVersion;
    }

    /**
     * All three fields count, so the same plan with two scenarios, or with two generations, makes
     * two distinct recent entries.
     */
    @Override
    public boolean equals(final Object o)
    {
        if (!(o instanceof RecentlyVisitedPlan))
        {
            return false;
        }
        final RecentlyVisitedPlan other = (RecentlyVisitedPlan) o;
        return Objects.equal(planId, other.planId) && Objects.equal(scenarioId, other.scenarioId) && Objects.equal(jpoVersion, other.jpoVersion);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(planId, scenarioId, jpoVersion);
    }

    @Override
    public String toString()
    {
        // Gives the stored JSON form.
        return toJson();
    }
}
