/*
 * Turns Jira's workflow statuses and their categories into the planning model's IssueStatus values
 * and lists of completed and incomplete status ids. Completion depends on the status category key
 * "done". Within one call, the completed and incomplete lists split the statuses between them, and
 * a status with no category always counts as incomplete. Conversion goes through
 * toEnvironmentIssueStatus, which fills in a placeholder category name and colour when a status
 * has none. isStatusCompleted goes the other way, from a converted status's category name back to
 * a Jira category.
 */
package com.atlassian.rm.jpo.env.issuestatus;

import com.atlassian.jira.config.StatusCategoryManager;
import com.atlassian.jira.config.StatusManager;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.issue.status.category.StatusCategory;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.env.issuestatus.JiraIssueStatusService")
class JiraIssueStatusService implements EnvironmentIssueStatusService
{
    private final StatusManager statusManager;
    private final StatusCategoryManager statusCategoryManager;
    /**
     * Placeholder name and colour for statuses without a category; isStatusCompleted later looks
     * this name up like any other category name.
     */
    private static final String DEFAULT_STATUS_CATEGORY_NAME = "default";
    private static final String DEFAULT_STATUS_CATEGORY_COLOUR = "default";

    @Autowired
    public JiraIssueStatusService(StatusManager statusManager, StatusCategoryManager statusCategoryManager)
    {
        this.statusManager = statusManager;
        this.statusCategoryManager = statusCategoryManager;
    }

    @Override
    public List<IssueStatus> getAllIssueStatuses() throws DataValidationException
    {
        // Converts every status Jira returns, keeping that collection's order; if building any one
        // status throws DataValidationException, the whole call fails and no partial list is
        // returned.
        final Collection<Status> statuses = statusManager.getStatuses();
        final List<IssueStatus> retVal = Lists.newArrayList();
        for (Status status : statuses)
        {
            retVal.add(toEnvironmentIssueStatus(status));
        }
        return retVal;
    }

    @Override
    public List<IssueStatus> getIssueStatuses(final Set<String> ids) throws DataValidationException
    {
        final List<IssueStatus> retVal = Lists.newArrayList();
        // Output order follows the set's iteration order; ids Jira does not know are skipped
        // silently, so the list can be shorter than the set.
        for (String id : ids)
        {
            final Status status = statusManager.getStatus(id);
            if (status != null)
            {
                retVal.add(toEnvironmentIssueStatus(status));
            }
        }
        return retVal;
    }

    @Override
    public Collection<Long> getCompletedStatuses()
    {
        final Collection<Status> statuses = statusManager.getStatuses();
        // Guava's Collections2.filter and transform return live views rather than copies, so the
        // predicate and the id parsing run again each time the result is iterated.
        return Collections2.transform(Collections2.filter(statuses, new Predicate<Status>()
        {
            @Override
            public boolean apply(final Status input)
            {
                if (isStatusCategoryNull(input))
                {
                    return false;
                }
                // Compares the category key, not its display name, with "done"; the null check
                // above prevents a NullPointerException for statuses without a category.
                return "done".equals(input.getStatusCategory().getKey());
            }
        }), new Function<Status, Long>()
        {
            @Override
            public Long apply(final Status input)
            {
                // Jira status ids are strings: parseLong turns "10001" into 10001L and throws
                // NumberFormatException for an id that is not numeric.
                return Long.parseLong(input.getId());
            }
        });
    }

    @Override
    public Collection<Long> getIncompletedStatuses()
    {
        final Collection<Status> statuses = statusManager.getStatuses();
        return Collections2.transform(Collections2.filter(statuses, new Predicate<Status>()
        {
            @Override
            public boolean apply(final Status input)
            {
                // Mirror image of the completed filter: a status without a category lands here, so
                // each status falls into exactly one of the two results.
                if (isStatusCategoryNull(input))
                {
                    return true;
                }
                return !"done".equals(input.getStatusCategory().getKey());
            }
        }), new Function<Status, Long>()
        {
            @Override
            public Long apply(final Status input)
            {
                return Long.parseLong(input.getId());
            }
        });
    }

    @Override
    public boolean isStatusCompleted(final IssueStatus issueStatus)
    {
        // Looks the category up by name rather than key; a name with no matching category counts
        // as not completed.
        final StatusCategory category = statusCategoryManager.getStatusCategoryByName(issueStatus.getCategoryName());
        return category != null && "done".equals(category.getKey());
    }

    /**
     * The two filters and the converter all use this check, so they treat a missing category the
     * same way.
     */
    private static boolean isStatusCategoryNull(final Status input)
    {
        return input.getStatusCategory() == null;
    }

    private static DefaultIssueStatus toEnvironmentIssueStatus(final Status status)
            throws DataValidationException
    {
        String statusCategoryName = DEFAULT_STATUS_CATEGORY_NAME;
        String statusCategoryColorName = DEFAULT_STATUS_CATEGORY_COLOUR;
        // the status category may be null; the default values are kept then
        if (!isStatusCategoryNull(status))
        {
            statusCategoryName = status.getStatusCategory().getName();
            statusCategoryColorName= status.getStatusCategory().getColorName();
        }
        return new DefaultIssueStatus(status.getId(), status.getName(), statusCategoryName, statusCategoryColorName);
    }
}
