package com.atlassian.rm.jpo.schedulingx.experiment;

import com.atlassian.rm.jpo.schedulingx.generate.GroupsDescriptionGroupType;

/**
 * Chooses whether each generated group is structured or unstructured.
 */
public interface GroupTypeGenerator {
    GroupsDescriptionGroupType generateGroupType(int groupIndex);
}
