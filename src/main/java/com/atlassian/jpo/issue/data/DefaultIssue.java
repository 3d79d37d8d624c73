package com.atlassian.jpo.issue.data;

import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.basics.issue.IssueAnnotation;
import com.atlassian.rm.jpo.basics.issue.IssueAssignment;
import com.atlassian.rm.jpo.basics.issue.IssueDescription;
import com.atlassian.rm.jpo.basics.issuelink.SimpleIssueLink;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.google.common.base.Optional;

import java.util.List;
import java.util.Set;

/**
 * An issue as a plan loads it: the ids of the plan's issue sources that hold it, its key number (absent for an
 * issue only a scenario has), how a scenario changes it, its values and the originals they replace, its scheduled
 * assignments, the caller's annotations and its links.
 */
public class DefaultIssue implements Issue
{
    private final String itemKey;
    /**
     * A set, so each source id appears at most once.
     */
    private final Set<Long> issueSourceIds;
    private final Optional<Long> keyNumber;
    private final Optional<ScenarioType> scenarioType;
    private final IssueDescription values;
    /**
     * Kept apart from the values so that a value and the original it replaces can both be read.
     */
    private final IssueDescription originals;
    private final List<IssueAssignment> assignments;
    private final List<IssueAnnotation> annotations;
    private final List<SimpleIssueLink> issueLinks;

    /**
     * The set and lists are stored as passed, not copied, so later changes by the caller show in
     * this issue.
     */
    public DefaultIssue(final String itemKey, final Set<Long> issueSourceIds, final Optional<Long> keyNumber,
                        final Optional<ScenarioType> scenarioType, final IssueDescription values, final IssueDescription originals,
                        final List<IssueAssignment> assignments, final List<IssueAnnotation> annotations,
                        final List<SimpleIssueLink> issueLinks)
    {
        this.itemKey = itemKey;
        this.issueSourceIds = issueSourceIds;
        this.keyNumber = keyNumber;
        this.scenarioType = scenarioType;
        this.values = values;
        this.originals = originals;
        this.assignments = assignments;
        this.annotations = annotations;
        this.issueLinks = issueLinks;
    }

    @Override
    public String getItemKey()
    {
        return itemKey;
    }
}
