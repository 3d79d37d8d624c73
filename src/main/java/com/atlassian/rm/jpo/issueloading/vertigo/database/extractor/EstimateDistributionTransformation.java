/*
 * Builds an estimate distribution from an array of encoded key-and-weight strings. Each string is
 * decoded into a map entry, and the collected map is handed to
 * DefaultEstimateDistribution.fromKeyedWeightMap.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor;

import com.atlassian.jpo.scenario.issue.distribution.data.DefaultEstimateDistribution;
import com.atlassian.rm.common.env.issues.EntryIssuePropertyDescription;
import com.atlassian.rm.jpo.basics.issue.EstimateDistribution;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.function.Function;

class EstimateDistributionTransformation implements Function<String[], EstimateDistribution>
{
    /**
     * Shared instance; apply keeps no state between calls.
     */
    static EstimateDistributionTransformation INSTANCE = new EstimateDistributionTransformation();

    @Override
    public EstimateDistribution apply(String[] strings)
    {
        Map<String, Double> map = Maps.newHashMap();
        for (String string : strings)
        {
            // Entries go into a HashMap, so when two strings decode to the same key the later
            // weight replaces the earlier one; an empty array gives an empty map.
            Map.Entry<String, Double> entry = EntryIssuePropertyDescription.FROM_STRING.apply(string);
            map.put(entry.getKey(), entry.getValue());
        }
        return DefaultEstimateDistribution.fromKeyedWeightMap(map);
    }
}
