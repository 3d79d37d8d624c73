package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing;

import com.atlassian.rm.jpo.scheduling.util.RmSortableUtils;
import com.google.common.primitives.Ints;

import java.util.Comparator;

/**
 * Orders stages by their index, and stages of equal index by sort key.
 */
public class ProcessingStageComparator implements Comparator<IProcessingStage>
{
    @Override
    public int compare(final IProcessingStage stage1, final IProcessingStage stage2)
    {
        // Ints.compare avoids the overflow a subtraction of extreme indexes could give.
        final int indexOrder = Ints.compare(stage1.getIndex(), stage2.getIndex());
        if (indexOrder != 0)
        {
            return indexOrder;
        }
        // Reached only on equal indexes, so the index always takes precedence over the sort key.
        return RmSortableUtils.COMPARATOR.compare(stage1, stage2);
    }
}
