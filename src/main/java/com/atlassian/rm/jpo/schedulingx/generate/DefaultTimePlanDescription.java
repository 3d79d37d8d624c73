/*
 * Describes episodes by index, with an optional start time, end time and start gap each kept in
 * its own map. The Builder sets the episode count to one more than the highest index added.
 * Indexes skipped between added episodes therefore count as episodes whose values are all absent.
 */
package com.atlassian.rm.jpo.schedulingx.generate;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.util.Map;

/**
 * Default implementation of a {@link TimePlanDescription} via a Builder
 */
public class DefaultTimePlanDescription implements TimePlanDescription
{

    private final int episodeCount;
    private final Map<Integer, Integer> startMap;
    private final Map<Integer, Integer> endMap;
    private final Map<Integer, Integer> gapMap;

    private DefaultTimePlanDescription(final int episodeCount, final Map<Integer, Integer> startMap,
                                       final Map<Integer, Integer> endMap, final Map<Integer, Integer> gapMap)
    {
        this.episodeCount = episodeCount;
        this.startMap = startMap;
        this.endMap = endMap;
        this.gapMap = gapMap;
    }

    @Override
    public int getEpisodeCount()
    {
        return episodeCount;
    }

    @Override
    public Optional<Integer> getStartTime(final int episodeIndex)
    {
        return Optional.fromNullable(startMap.get(episodeIndex));
    }

    @Override
    public Optional<Integer> getEndTime(final int episodeIndex)
    {
        return Optional.fromNullable(endMap.get(episodeIndex));
    }

    @Override
    public Optional<Integer> getStartGap(final int episodeIndex)
    {
        return Optional.fromNullable(gapMap.get(episodeIndex));
    }

    public static class Builder
    {
        private int count = 0;
        private Map<Integer, Integer> startMap = Maps.newHashMap();
        private Map<Integer, Integer> endMap = Maps.newHashMap();
        private Map<Integer, Integer> gapMap = Maps.newHashMap();

        public Builder addEpisode(int index, Optional<Integer> start, Optional<Integer> end, Optional<Integer> gap)
        {
            // The count is the highest index plus one, not the number of calls. Adding episodes 0
            // and 4 gives a count of 5, and episodes 1 to 3 report absent start, end and gap.
            count = Math.max(count, 1 + index);
            // Absent values are stored as null and turned back into absent by the getters'
            // fromNullable. Adding an index again overwrites all three values.
            startMap.put(index, start.orNull());
            endMap.put(index, end.orNull());
            gapMap.put(index, gap.orNull());

            return this;
        }

        public DefaultTimePlanDescription build()
        {
            return new DefaultTimePlanDescription(count, startMap, endMap, gapMap);
        }
    }
}
