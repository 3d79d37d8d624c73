/*
 * Makes every item structured regardless of index, so generated backlogs have no sub items and no
 * parent links.
 */
package com.atlassian.rm.jpo.schedulingx.experiment;

import com.atlassian.rm.jpo.schedulingx.generate.BacklogDescriptionItemType;

public class StructuredTypeGenerator implements BacklogDescriptionItemTypeGenerator {

    @Override
    public BacklogDescriptionItemType generateItemType(int itemIndex) {
        return BacklogDescriptionItemType.StructuredItem;
    }
}
