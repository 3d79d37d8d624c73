package com.atlassian.jpo.issuelink.merging;

import com.atlassian.jpo.issuelink.data.DefaultSimpleIssueLink;
import com.atlassian.jpo.scenario.issuelink.data.SimpleScenarioIssueLink;
import com.atlassian.rm.jpo.basics.issuelink.SimpleIssueLink;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * An issue's links with a scenario's changes: the host's links, less those the scenario deletes (same target, and
 * same type where the deletion names one), and the links the scenario adds.
 */
public final class SimpleIssueLinkMerger
{
    private SimpleIssueLinkMerger()
    {
    }

    public static List<SimpleIssueLink> merge(final List<SimpleIssueLink> issueLinks, final List<SimpleScenarioIssueLink> scenarioIssueLinks)
    {
        // This is a copy, so the caller's list is left unchanged.
        final List<SimpleIssueLink> merged = Lists.newArrayList(issueLinks);
        // Changes apply in list order: adding A then deleting A removes it, while deleting A then
        // adding A keeps it.
        for (final SimpleScenarioIssueLink change : scenarioIssueLinks)
        {
            // An absent scenario type counts as not deleted.
            if (change.getScenarioType().orNull() == ScenarioType.DELETED)
            {
                merged.removeIf(link -> link.getTargetItemKey().equals(change.getTargetItemKey())
                        && (!change.getLinkType().isPresent() || change.getLinkType().get() == link.getLinkType()));
            }
            else if (change.getLinkType().isPresent())
            {
                merged.add(new DefaultSimpleIssueLink(change.getTargetItemKey(), change.getLinkType().get()));
            }
        }
        return merged;
    }
}
