package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct;

import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.time.ITimePlan;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IProcessingItem;

import javax.annotation.concurrent.Immutable;

/**
 * The order of the releases: a dependency on an item fixed to a release after the dependent's own
 * release in the same stream cannot be kept and is ignored.
 */
@Immutable
class ReleaseDependencyDefinition
{
    private final ITimePlan timePlan;

    private ReleaseDependencyDefinition(final ITimePlan timePlan)
    {
        this.timePlan = timePlan;
    }

    /**
     * Only items fixed to releases in the same stream can have their dependency ignored; if either
     * item is unfixed or the streams differ, the dependency is always kept.
     */
    boolean isDependencyIgnored(final IProcessingItem prerequisite, final IProcessingItem dependent)
    {
        if (!prerequisite.getFixedEpisodeId().isPresent() || !dependent.getFixedEpisodeId().isPresent()
                || !prerequisite.getStreamId().equals(dependent.getStreamId()))
        {
            return false;
        }
        // The dependency is ignored only if the dependent's release lies strictly before the
        // prerequisite's, so the same release for both keeps it.
        return timePlan.isEpisodeStrictlyBefore(dependent.getFixedEpisodeId().get(), prerequisite.getFixedEpisodeId().get());
    }

    static ReleaseDependencyDefinition createInstance(final ITimePlan timePlan)
    {
        return new ReleaseDependencyDefinition(timePlan);
    }
}
