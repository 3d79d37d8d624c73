/*
 * Decides parent and top-level rules by looking up level indexes in the hierarchy from
 * HierarchyConfigurationService, which is fetched afresh on each call.
 */
package com.atlassian.rm.jpo.core.hierarchy;

import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyConfiguration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Answers from the enriched hierarchy, read anew on each call; a sub-task sits on the lowest level whatever its type.
 */
@Component("com.atlassian.rm.jpo.core.hierarchy.DefaultHierarchyService")
public class DefaultHierarchyService implements HierarchyService
{
    private final HierarchyConfigurationService hierarchyConfigurationService;

    @Autowired
    public DefaultHierarchyService(final HierarchyConfigurationService hierarchyConfigurationService)
    {
        this.hierarchyConfigurationService = hierarchyConfigurationService;
    }

    @Override
    public boolean isValidParentRelationship(final String childIssueTypeId, final boolean childIsSubTask, final String parentIssueTypeId,
                                             final boolean parentIsSubTask) throws Exception
    {
        final HierarchyConfiguration hierarchy = hierarchyConfigurationService.getEnrichedHierarchy();
        // A sub-task flag overrides the type lookup. With story at level 1 and epic at 2, a story
        // child and an epic parent give 1 and 2, so the check passes. An unknown child type gives
        // -1 and fails. A sub-task parent gives 0, which never equals childLevel + 1.
        final int childLevel = childIsSubTask ? 0 : level(hierarchy, childIssueTypeId);
        final int parentLevel = parentIsSubTask ? 0 : level(hierarchy, parentIssueTypeId);
        return childLevel >= 0 && parentLevel == childLevel + 1;
    }

    @Override
    public boolean isAtTopOfHierarchy(final String issueTypeId) throws Exception
    {
        final HierarchyConfiguration hierarchy = hierarchyConfigurationService.getEnrichedHierarchy();
        // With no levels above epic there are three levels, so only types at index 2 count as top.
        // An unknown type gives -1, which never matches, since
        // DefaultHierarchyConfigurationService always builds at least three levels.
        return level(hierarchy, issueTypeId) == hierarchy.getLevels().size() - 1;
    }

    /**
     * The index of the lowest level holding the type, or -1.
     */
    private static int level(final HierarchyConfiguration hierarchy, final String issueTypeId)
    {
        for (int level = 0; level < hierarchy.getLevels().size(); level++)
        {
            if (hierarchy.getLevels().get(level).getIssueTypeIds().contains(issueTypeId))
            {
                return level;
            }
        }
        return -1;
    }
}
