package com.atlassian.rm.common.bridges.jira.scheme;

import com.atlassian.jira.scheme.SchemeEntity;

import java.util.List;

/**
 * Edits lists of permission scheme entries, whichever form their permission ids take.
 */
public interface SchemeEntityTypeUtilsBridge
{
    void removeCreateIssuePermission(Iterable<SchemeEntity> permissions);

    /**
     * Both methods change the given entries in place; this one needs a List to add to.
     */
    void addCreateIssuePermissionForDevelopers(List<SchemeEntity> permissions);
}
