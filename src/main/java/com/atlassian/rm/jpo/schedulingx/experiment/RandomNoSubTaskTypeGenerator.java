/*
 * Flips a coin between structured and unstructured and never yields sub items, so descriptions
 * built with it have no parent links. The static seeded Random is shared by all instances.
 */
package com.atlassian.rm.jpo.schedulingx.experiment;

import com.atlassian.rm.jpo.schedulingx.generate.BacklogDescriptionItemType;

import java.util.Random;

public class RandomNoSubTaskTypeGenerator implements BacklogDescriptionItemTypeGenerator {

    private static final Random RANDOM = new Random(294902L);

    @Override
    public BacklogDescriptionItemType generateItemType(int itemIndex) {
        return RANDOM.nextBoolean() ? BacklogDescriptionItemType.StructuredItem : BacklogDescriptionItemType.UnstructuredItem;
    }
}
