package com.atlassian.rm.jpo.env.issues;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.project.version.Version;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Keeps the fix versions that a plan excludes when the plan writes an issue's fix versions.
 */
final class JiraIssueVersionUtil
{
    private JiraIssueVersionUtil()
    {
    }

    /**
     * The excluded versions the issue has as fix versions now.
     */
    static Collection<Long> determineRelevantExcludedVersions(final Issue issue, final Set<Long> excludedVersions)
    {
        // An issue with no fix versions gives an empty list, never null.
        final List<Long> relevant = Lists.newArrayList();
        final Collection<Version> fixVersions = issue.getFixVersions();
        if (fixVersions == null)
        {
            return relevant;
        }
        for (final Version version : fixVersions)
        {
            if (excludedVersions.contains(version.getId()))
            {
                relevant.add(version.getId());
            }
        }
        return relevant;
    }

    /**
     * The given fix versions followed by the kept excluded ones, each id once.
     */
    static Long[] combineRelevantVersions(final Collection<Long> relevantExcludedVersions, final List<Long> fixVersions)
    {
        // The linked set keeps the given fix versions first, then appends the excluded ones not
        // already listed. Example: fix versions [3, 5] with relevant excluded [5, 9] give [3, 5,
        // 9].
        final Set<Long> combined = Sets.newLinkedHashSet(fixVersions);
        combined.addAll(relevantExcludedVersions);
        return combined.toArray(new Long[combined.size()]);
    }
}
