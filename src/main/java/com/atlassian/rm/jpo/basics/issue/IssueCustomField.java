package com.atlassian.rm.jpo.basics.issue;

/**
 * The value of one custom field of an issue.
 */
public interface IssueCustomField
{
}
