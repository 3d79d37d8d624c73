/*
 * Builds a random roadmap problem description: a backlog of the requested number of items and the
 * requested number of groups, each group holding five resources. Each item's type comes from the
 * injected item-type generator and its estimate is random. Item types are adjusted so every sub
 * item gets the most recent structured item as its parent, and a sub item with no structured item
 * before it is promoted to structured. Estimates and availabilities come from one static seeded
 * Random shared by all instances, so output depends on how many draws earlier calls made in the
 * same run.
 */
package com.atlassian.rm.jpo.schedulingx.experiment;

import com.atlassian.rm.jpo.schedulingx.generate.BacklogDescriptionItemType;
import com.atlassian.rm.jpo.schedulingx.generate.DefaultBacklogDescription;
import com.atlassian.rm.jpo.schedulingx.generate.DefaultGroupsDescription;
import com.atlassian.rm.jpo.schedulingx.generate.DefaultRoadmapProblemDescription;
import com.atlassian.rm.jpo.schedulingx.generate.RoadmapProblemDescription;
import com.google.common.base.Optional;

import java.util.Random;

public class DescriptionGenerator {

    /**
     * The fixed seed makes each fresh JVM produce the same sequence; being static, it is shared
     * across every DescriptionGenerator instance.
     */
    private static Random RANDOM = new Random(845903859302L);
    private final GroupTypeGenerator groupTypeGenerator;
    private final BacklogDescriptionItemTypeGenerator itemTypeGenerator;

    /**
     * Default mix: random group types, and items that are only structured or unstructured, so no
     * parent links are ever set.
     */
    public DescriptionGenerator() {
        this(new RandomGroupTypeGenerator(), new RandomNoSubTaskTypeGenerator());
    }

    public DescriptionGenerator(GroupTypeGenerator groupTypeGenerator, BacklogDescriptionItemTypeGenerator itemTypeGenerator) {
        this.groupTypeGenerator = groupTypeGenerator;
        this.itemTypeGenerator = itemTypeGenerator;
    }

    /**
     * Item and group indices start at 0, while resource indices run on across groups, so groups =
     * 2 gives resources 0 to 4 in group 0 and 5 to 9 in group 1. With zero items or zero groups
     * the matching loop adds nothing.
     */
    public RoadmapProblemDescription generateProblemDescription(int items, int groups) {
        DefaultBacklogDescription.Builder backlogDescription = new DefaultBacklogDescription.Builder();

        // Index of the most recent structured item; stays null until one has been seen.
        Integer lastActivitySetIndex = null;
        for (int item = 0; item < items; item++) {
            BacklogDescriptionItemType type = itemTypeGenerator.generateItemType(item);
            // a sub item needs a preceding structured item as its parent
            if (type.equals(BacklogDescriptionItemType.SubStructuredItem) && lastActivitySetIndex == null) {
                type = BacklogDescriptionItemType.StructuredItem;
            }
            if (type.equals(BacklogDescriptionItemType.StructuredItem)) {
                // Later sub items attach here; for types S, Sub, Sub, S, Sub, items 1 and 2 get
                // parent 0 and item 4 gets parent 3.
                lastActivitySetIndex = item;
            }
            // Estimates are clamped to at least 1, so a raw draw of 0.3 becomes 1.0. The draw
            // happens per item, so changing the item count or types shifts every later estimate
            // and availability.
            backlogDescription.addItem(item, type).setEstimate(item, Math.max(1f, generateEstimate(item, type)));
            if (type.equals(BacklogDescriptionItemType.SubStructuredItem)) {
                // lastActivitySetIndex is non-null here, because a sub item with no earlier
                // structured item was promoted above.
                backlogDescription.setParent(item, Optional.of(lastActivitySetIndex));
            }
        }

        DefaultGroupsDescription.Builder groupsDescription = new DefaultGroupsDescription.Builder();

        int resourceCount = 0;
        for (int group = 0; group < groups; group++) {
            groupsDescription.addGroup(group, groupTypeGenerator.generateGroupType(group));
            // Each group gets exactly five resources, so the total resource count is 5 * groups.
            for (int i = 0; i < 5; i++) {
                groupsDescription.addResource(resourceCount, group);
                groupsDescription.setAvailability(resourceCount, generateAvailability(resourceCount));
                resourceCount++;
            }
        }

        return new DefaultRoadmapProblemDescription.Builder()
                .withBacklogDescription(backlogDescription.build())
                .withGroupsDescription(groupsDescription.build())
                .build();
    }

    private static float generateAvailability(int resourceIndex) {
        // nextFloat lies in [0, 1), so availability lies in [40, 80); the index argument does not
        // change the value.
        return 40f + 40f * RANDOM.nextFloat();
    }

    /**
     * Unstructured items draw from [0, 5000) and all other types from [0, 100), before the caller
     * clamps the result to at least 1.
     */
    private static float generateEstimate(int item, BacklogDescriptionItemType type) {
        if (type.equals(BacklogDescriptionItemType.UnstructuredItem)) {
            return RANDOM.nextFloat() * 5000f;
        }
        return RANDOM.nextFloat() * 100f;
    }
}
