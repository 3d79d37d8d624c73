package com.atlassian.rm.jpo.basics.issue;

/**
 * A note that the caller of an issue load attaches to an issue by its item key; the load hands it on with the issue.
 */
public interface IssueAnnotation
{
}
