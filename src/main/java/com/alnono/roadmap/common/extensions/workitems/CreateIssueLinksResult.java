/*
 * Pairs a count of created links with the problems met; only toString reads them.
 */
package com.alnono.roadmap.common.extensions.workitems;

import com.alnono.roadmap.common.handlers.common.violations.ViolationMessage;

import java.util.List;

/**
 * How many issue links were created, and what went wrong.
 */
public class CreateIssueLinksResult
{
    private final int created;
    private final List<ViolationMessage> violations;

    public CreateIssueLinksResult(final int created, final List<ViolationMessage> violations)
    {
        this.created = created;
        this.violations = violations;
    }

    @Override
    public String toString()
    {
        // With 2 created and one violation of type error and key k in a standard list, this prints
        // "2 created [error: k]".
        return created + " created " + violations;
    }
}
