/*
 * Describes a backlog of one structured item, index 0, with an estimate of 10.0, no assigned
 * episode, no parent and no subtasks. Every index argument is ignored, so any index gets these
 * same answers. The estimate is the only value that is present rather than absent.
 */
package com.atlassian.rm.jpo.schedulingx.generate;

import com.google.common.base.Optional;

import java.util.Collections;
import java.util.Set;

public class SingleActivitySetDescription implements BacklogDescription
{
    @Override
    public int getItemCount()
    {
        return 1;
    }

    @Override
    public BacklogDescriptionItemType getType(final int index)
    {
        return BacklogDescriptionItemType.StructuredItem;
    }

    @Override
    public Optional<Integer> getAssignedEpisode(final int index)
    {
        return Optional.absent();
    }

    @Override
    public Optional<Float> getEstimate(final int index)
    {
        return Optional.of(10.0f);
    }

    @Override
    public Optional<Integer> getParentForItem(final int index)
    {
        return Optional.absent();
    }

    @Override
    public Set<Integer> getSubTaskIndicesForParent(final int itemIndex)
    {
        return Collections.emptySet();
    }
}
