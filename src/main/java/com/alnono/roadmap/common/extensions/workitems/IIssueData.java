package com.alnono.roadmap.common.extensions.workitems;

/**
 * An issue of the host as a search gives it to a plan.
 */
public interface IIssueData
{
}
