package com.alnono.roadmap.common.extensions.workitems;

/**
 * An issue to create for a work item: its project, type, summary and description.
 */
public interface CreateIssueRequest
{
    /**
     * Boxed id. Callers must not unbox it without a null check.
     */
    Long getProjectId();

    String getIssueTypeId();

    String getSummary();

    String getDescription();
}
