// Stand-in for the issue tracker's API: which way a new link points from the issue it is made on.
package com.atlassian.jira.issue.link;

public enum Direction
{
    IN,
    OUT
}
