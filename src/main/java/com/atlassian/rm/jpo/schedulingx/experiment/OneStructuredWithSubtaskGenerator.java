/*
 * Item-type policy where item 0 is structured and every later item is a sub item, so
 * DescriptionGenerator makes all later items children of item 0.
 */
package com.atlassian.rm.jpo.schedulingx.experiment;

import com.atlassian.rm.jpo.schedulingx.generate.BacklogDescriptionItemType;

public class OneStructuredWithSubtaskGenerator implements BacklogDescriptionItemTypeGenerator {

    @Override
    public BacklogDescriptionItemType generateItemType(int itemIndex) {
        if (itemIndex == 0) {
            return BacklogDescriptionItemType.StructuredItem;
        }
        return BacklogDescriptionItemType.SubStructuredItem;
    }
}
