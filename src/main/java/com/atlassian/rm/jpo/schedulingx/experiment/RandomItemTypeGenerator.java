/*
 * Chooses each item type uniformly among unstructured, structured and sub item, ignoring the
 * index; the static seeded Random makes the sequence repeat per JVM run.
 */
package com.atlassian.rm.jpo.schedulingx.experiment;

import com.atlassian.rm.jpo.schedulingx.generate.BacklogDescriptionItemType;

import java.util.Random;

public class RandomItemTypeGenerator implements BacklogDescriptionItemTypeGenerator {

    private static final Random RANDOM = new Random(294902L);

    @Override
    public BacklogDescriptionItemType generateItemType(int itemIndex) {
        // nextInt(3) returns only 0 to 2, so the default branch is never reached; a sub item drawn
        // before any structured item is promoted by DescriptionGenerator.
        switch (RANDOM.nextInt(3)) {
            case 0:
                return BacklogDescriptionItemType.UnstructuredItem;
            case 1:
                return BacklogDescriptionItemType.StructuredItem;
            case 2:
                return BacklogDescriptionItemType.SubStructuredItem;
            default:
                throw new IllegalStateException();
        }
    }
}
