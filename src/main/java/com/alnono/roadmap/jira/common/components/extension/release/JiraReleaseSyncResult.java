/*
 * Wraps the violations of syncing a release as its result; the list reference is kept as given and
 * toString prints it.
 */
package com.alnono.roadmap.jira.common.components.extension.release;

import com.alnono.roadmap.common.extensions.releases.ReleaseSyncResult;
import com.alnono.roadmap.common.handlers.common.violations.ViolationMessage;

import java.util.List;

/**
 * The violations of writing a release to its versions.
 */
final class JiraReleaseSyncResult implements ReleaseSyncResult
{
    private final List<ViolationMessage> violations;

    JiraReleaseSyncResult(final List<ViolationMessage> violations)
    {
        this.violations = violations;
    }

    @Override
    public String toString()
    {
        return violations.toString();
    }
}
