/*
 * Picks each group's type by a coin flip and ignores the index. The static seeded Random is shared
 * by all instances, so its sequence continues across generators within one JVM.
 */
package com.atlassian.rm.jpo.schedulingx.experiment;

import com.atlassian.rm.jpo.schedulingx.generate.GroupsDescriptionGroupType;

import java.util.Random;

public class RandomGroupTypeGenerator implements GroupTypeGenerator {

    /**
     * The seed matches the item-type generators, but each class holds its own Random.
     */
    private static final Random RANDOM = new Random(294902L);

    @Override
    public GroupsDescriptionGroupType generateGroupType(int groupIndex) {
        return RANDOM.nextBoolean() ? GroupsDescriptionGroupType.Structured : GroupsDescriptionGroupType.Unstructured;
    }


}
