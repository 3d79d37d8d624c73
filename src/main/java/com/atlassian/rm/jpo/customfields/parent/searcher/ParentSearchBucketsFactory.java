/*
 * Sorts a list of issue IDs into parent search buckets by the position of each issue's type in the
 * enriched hierarchy. Level 1 goes to the parent-task bucket, and a level-2 issue of the epic type
 * goes to the epic-link bucket. Every other level above 0 goes into a multimap keyed by level.
 * Level-0 issues are skipped without logging, while issues that cannot be loaded or whose type is
 * not in the hierarchy are logged and skipped. The epic type ID is looked up once per create call
 * and shared across all IDs.
 */
package com.atlassian.rm.jpo.customfields.parent.searcher;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyConfiguration;
import com.atlassian.rm.jpo.core.hierarchy.data.HierarchyLevel;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueServiceException;
import com.atlassian.rm.jpo.env.issues.SimpleIssueAttributes;
import com.atlassian.rm.jpo.env.issuetypes.EnvironmentIssueTypeService;
import com.atlassian.rm.jpo.env.issuetypes.IssueType;
import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;

import java.util.List;

class ParentSearchBucketsFactory
{
    private final EnvironmentIssueService issueService;
    private final EnvironmentIssueTypeService issueTypeService;

    private final static Log LOGGER = Log.with(ParentSearchBucketsFactory.class);

    ParentSearchBucketsFactory(EnvironmentIssueService issueService, EnvironmentIssueTypeService issueTypeService)
    {
        this.issueService = issueService;
        this.issueTypeService = issueTypeService;
    }

    public ParentSearchBuckets create(List<Long> issueIds, HierarchyConfiguration enrichedHierarchyConfiguration)
    {
        // Fetched once per call instead of once per issue.
        Optional<String> agileEpicIssueTypeId = getEpicIssueTypeId();

        List<Long> parentTaskBucket = Lists.newArrayList();
        List<Long> epicLinkBucket = Lists.newArrayList();
        // Keyed by hierarchy index; ArrayListMultimap keeps insertion order and duplicates under
        // each key.
        ListMultimap<Integer, Long> parentLinkBucketsByLevel = ArrayListMultimap.create();

        // Each ID is placed independently, so an ID given twice appears twice in its bucket.
        for (Long issueId : issueIds)
        {
            putIssueIdIntoProperBucket(issueId, parentTaskBucket, epicLinkBucket,
                    parentLinkBucketsByLevel, enrichedHierarchyConfiguration, agileEpicIssueTypeId);
        }

        return new ParentSearchBuckets(parentTaskBucket, epicLinkBucket,
                parentLinkBucketsByLevel);
    }

    private void putIssueIdIntoProperBucket(Long issueId, List<Long> parentTaskBucket, List<Long> epicLinkBucket,
                                            ListMultimap<Integer, Long> parentLinkBucketsByLevel, HierarchyConfiguration enrichedHierarchyConfiguration,
                                            Optional<String> agileEpicIssueTypeId)
    {
        SimpleIssueAttributes issue;
        try
        {
            // A failed lookup skips only this ID; the remaining IDs are still bucketed.
            issue = issueService.getSimpleIssueAttributes(issueId);
        } catch (EnvironmentIssueServiceException e)
        {
            LOGGER.error("No issue with ID %s", issueId);
            return;
        }

        String issueTypeId = issue.getIssueTypeId();
        Optional<Integer> level = getHierarchyLevel(issueTypeId, enrichedHierarchyConfiguration);
        if (!level.isPresent())
        {
            LOGGER.error("Issue type ID %s cannot be found in enriched hierarchy", issueTypeId);
            return;
        }
        // Level 0 is dropped before any bucket check, so it is never added anywhere.
        if (level.get().equals(0))
        {
            return;
        }
        // Example with levels [[A],[B],[C,E],[D]], where E is the epic type: a B issue goes to the
        // parent-task bucket, an E issue to the epic-link bucket, a C issue under key 2 and a D
        // issue under key 3.
        if (level.get().equals(1))
        {
            parentTaskBucket.add(issueId);
        }
        else if (level.get().equals(2) && agileEpicIssueTypeId.isPresent() && issueTypeId.equals(agileEpicIssueTypeId.get()))
        {
            epicLinkBucket.add(issueId);
        }
        else
        {
            parentLinkBucketsByLevel.put(level.get(), issueId);
        }
    }

    /**
     * Returns the index, in getLevels order, of the first level that lists the type, or absent if
     * no level lists it.
     */
    private Optional<Integer> getHierarchyLevel(String issueTypeId, HierarchyConfiguration enrichedHierarchyConfiguration)
    {
        int index = 0;
        for (HierarchyLevel hierarchyLevel : enrichedHierarchyConfiguration.getLevels())
        {
            if (hierarchyLevel.getIssueTypeIds().contains(issueTypeId))
            {
                return Optional.of(index);
            }
            index++;
        }
        return Optional.absent();
    }

    /**
     * Reduces the epic issue type to its ID; when the service reports none, every level-2 issue
     * falls through to the level multimap.
     */
    private Optional<String> getEpicIssueTypeId()
    {
        Optional<String> agileEpicIssueTypeId;
        Optional<IssueType> agileEpicIssueType = issueTypeService.getEpicIssueType();
        if (agileEpicIssueType.isPresent())
        {
            agileEpicIssueTypeId = Optional.of(agileEpicIssueType.get().getId());
        }
        else
        {
            agileEpicIssueTypeId = Optional.absent();
        }
        return agileEpicIssueTypeId;
    }
}
