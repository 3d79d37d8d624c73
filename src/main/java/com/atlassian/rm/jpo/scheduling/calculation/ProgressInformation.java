package com.atlassian.rm.jpo.scheduling.calculation;

import javax.annotation.concurrent.Immutable;

/**
 * The number of items of a calculation and how many of them are processed.
 */
@Immutable
public class ProgressInformation
{
    private final int itemCount;
    private final int processedItemCount;

    /**
     * Stored as given. Nothing checks that the processed count stays within the item count. For
     * example, (10, 3) means 3 of 10 items are done.
     */
    public ProgressInformation(final int itemCount, final int processedItemCount)
    {
        this.itemCount = itemCount;
        this.processedItemCount = processedItemCount;
    }

    public int getItemCount()
    {
        return itemCount;
    }

    public int getProcessedItemCount()
    {
        return processedItemCount;
    }
}
