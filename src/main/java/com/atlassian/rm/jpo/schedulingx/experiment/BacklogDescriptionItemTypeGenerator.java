/*
 * Contract that picks a backlog item type for each item index.
 */
package com.atlassian.rm.jpo.schedulingx.experiment;

import com.atlassian.rm.jpo.schedulingx.generate.BacklogDescriptionItemType;

public interface BacklogDescriptionItemTypeGenerator {
    BacklogDescriptionItemType generateItemType(int itemIndex);
}
