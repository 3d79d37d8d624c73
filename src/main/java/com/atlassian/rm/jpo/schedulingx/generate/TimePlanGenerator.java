/*
 * Builds a time plan from a TimePlanDescription. It creates one Episode per index, puts them in
 * index order into a single EpisodeStream named STREAM with an empty set as its last argument, and
 * wraps that stream in a SingleStreamTimePlan.
 */
package com.atlassian.rm.jpo.schedulingx.generate;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.Episode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.EpisodeStream;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.IEpisode;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.ITimePlan;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javax.annotation.concurrent.Immutable;

@Immutable
class TimePlanGenerator
{
    /**
     * This id names the stream and is also each episode's stream reference, so both uses must
     * carry the same value.
     */
    static final String STREAM = "stream";

    public ITimePlan generateTimePlan(final TimePlanDescription description)
    {
        return new SingleStreamTimePlan(new EpisodeStream(STREAM, generateEpisodes(description), Collections.emptySet()));
    }

    private static List<IEpisode> generateEpisodes(final TimePlanDescription description)
    {
        List<IEpisode> episodes = Lists.newArrayList();
        for (int i = 0; i < description.getEpisodeCount(); i++)
        {
            // The episode id is the index as a string, so the first is "0". An absent start, end
            // or gap becomes null, and every episode points back to STREAM.
            episodes.add(new Episode(
                    String.valueOf(i),
                    description.getStartTime(i).orNull(),
                    description.getEndTime(i).orNull(),
                    description.getStartGap(i).orNull(),
                    null,
                    STREAM,
                    false));
        }
        return episodes;
    }
}
