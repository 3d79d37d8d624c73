package com.atlassian.rm.jpo.schedulingx.generate;

import com.google.common.base.Optional;

/**
 * Episode timing by index. Absent values are passed on as null.
 */
public interface TimePlanDescription
{
    /** @return the number of episodes to generate. The episodes will have indices [0, getEpisodeCount) */
    int getEpisodeCount();

    /**
     * The start time of the episode with a certain index
     *
     * @param index the requested episode index
     * @return an optional containing the start time of the episode, or empty if unknown
     */
    Optional<Integer> getStartTime(int index);

    /**
     * The end time of the episode with a certain index
     *
     * @param index the requested episode index
     * @return an optional containing the end time of the episode, or empty if unknown
     */
    Optional<Integer> getEndTime(int index);

    /**
     * The gap before the start of this episode with a certain index. The gap is a time period without any work
     * @param index the requested episode index
     * @return the gap before the start of that episode
     */
    Optional<Integer> getStartGap(int index);
}
