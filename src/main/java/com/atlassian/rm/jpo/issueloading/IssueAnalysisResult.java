package com.atlassian.rm.jpo.issueloading;

/**
 * A finding of an issue service's analysis of a scenario's issue load.
 */
public interface IssueAnalysisResult
{
}
