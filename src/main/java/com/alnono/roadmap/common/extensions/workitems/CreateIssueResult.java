package com.alnono.roadmap.common.extensions.workitems;

import com.alnono.roadmap.common.handlers.common.violations.ViolationMessage;

import java.util.List;

/**
 * The key of the issue created (null when none was), and what went wrong.
 */
public class CreateIssueResult
{
    private final String issueKey;
    private final List<ViolationMessage> violations;

    public CreateIssueResult(final String issueKey, final List<ViolationMessage> violations)
    {
        this.issueKey = issueKey;
        this.violations = violations;
    }

    @Override
    public String toString()
    {
        // Prints "null [...]" when no issue was created.
        return issueKey + " " + violations;
    }
}
