package com.alnono.roadmap.common.extensions.workitems;

import java.util.Map;
import java.util.Set;

/**
 * The dependencies of a plan's work items to create as links between their issues: for each issue key, the keys
 * of the issues it depends on; and the type of link to create.
 */
public interface IssueLinkRequest
{
    /**
     * Maps an issue key to the keys of the issues it depends on. An empty set links nothing.
     */
    Map<String, Set<String>> getDependencies();

    String getIssueLinkTypeId();
}
