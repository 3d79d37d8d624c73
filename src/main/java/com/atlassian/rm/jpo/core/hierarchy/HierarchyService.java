package com.atlassian.rm.jpo.core.hierarchy;

/**
 * Rules of the issue hierarchy, by issue type.
 */
public interface HierarchyService
{
    /**
     * True when an issue of the parent's type sits on the level right above the child's.
     */
    boolean isValidParentRelationship(String childIssueTypeId, boolean childIsSubTask, String parentIssueTypeId, boolean parentIsSubTask)
            throws Exception;

    /**
     * True when the type's issues sit on the highest level, so no issue can be their parent.
     */
    boolean isAtTopOfHierarchy(String issueTypeId) throws Exception;
}
