/*
 * Serves a hard-coded set of seven issue statuses. getAllIssueStatuses builds that list on each
 * call, and the other methods derive their results from it: a lookup by id, the numeric ids of
 * statuses whose category is Complete or not, and a completion check for a single status. A status
 * counts as completed only when its category name equals Complete.
 */
package com.atlassian.rm.jpo.env.lucene.status;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.env.issuestatus.DefaultIssueStatus;
import com.atlassian.rm.jpo.env.issuestatus.EnvironmentIssueStatusService;
import com.atlassian.rm.jpo.env.issuestatus.IssueStatus;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Component;

/**
 * A status service implementation for development.  This is fixed to the default state set:
 * <ul>
 *     <li>Open, New, blue-gray</li>
 *     <li>In Progress, In Progress, yellow</li>
 *     <li>Reopened, New, blue-gray</li>
 *     <li>Resolved, Complete, green</li>
 *     <li>Closed, Complete, green</li>
 *     <li>To Do, New, blue-gray</li>
 *     <li>Done, Complete, green</li>
 * </ul>
 */
@Component ("com.atlassian.rm.jpo.env.issuestatus.DevIssueStatusService")
class DevIssueStatusService implements EnvironmentIssueStatusService
{
    @Override
    public List<IssueStatus> getAllIssueStatuses() throws DataValidationException
    {
        // A new list is built on every call, so a caller may change the returned list without
        // affecting later calls. The ids are numeric strings so that the completed and incomplete
        // views can parse them as Long.
        return Lists.<IssueStatus>newArrayList(
                new DefaultIssueStatus("1", "Open", "New", "blue-gray"),
                new DefaultIssueStatus("3", "In Progress", "In Progress", "yellow"),
                new DefaultIssueStatus("4", "Reopened", "New", "blue-gray"),
                new DefaultIssueStatus("5", "Resolved", "Complete", "green"),
                new DefaultIssueStatus("6", "Closed", "Complete", "green"),
                new DefaultIssueStatus("10000", "To Do", "New", "blue-gray"),
                new DefaultIssueStatus("10001", "Done", "Complete", "green")
        );
    }

    @Override
    public List<IssueStatus> getIssueStatuses(final Set<String> ids) throws DataValidationException
    {
        // Keeps the statuses whose id is in ids, in the fixed list order. Unknown ids are skipped
        // and an empty set gives an empty list; for example, {"3", "99"} yields only In Progress.
        return Lists.newArrayList(Iterables.filter(getAllIssueStatuses(), new Predicate<IssueStatus>()
        {
            @Override
            public boolean apply(final IssueStatus issueStatus)
            {
                return ids.contains(issueStatus.getId());
            }
        }));
    }

    @Override
    public Collection<Long> getCompletedStatuses()
    {
        try
        {
            // Collections2 returns lazy views, so the filter and Long.parseLong run again on each
            // iteration, outside this try block. With the fixed list this view yields 5, 6 and
            // 10001.
            return Collections2.transform(Collections2.filter(getAllIssueStatuses(), new Predicate<IssueStatus>()
            {
                @Override
                public boolean apply(final IssueStatus input)
                {
                    return "Complete".equals(input.getCategoryName());
                }
            }), new Function<IssueStatus, Long>()
            {
                @Override
                public Long apply(final IssueStatus input)
                {
                    return Long.parseLong(input.getId());
                }
            });
        }
        catch (Exception e)
        {
            // This wraps the checked DataValidationException declared by getAllIssueStatuses,
            // because this method declares no checked exceptions.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Collection<Long> getIncompletedStatuses()
    {
        try
        {
            // This is the same lazy view with the test inverted, and it yields 1, 3, 4 and 10000.
            // Each fixed status falls into exactly one of the two collections.
            return Collections2.transform(Collections2.filter(getAllIssueStatuses(), new Predicate<IssueStatus>()
            {
                @Override
                public boolean apply(final IssueStatus input)
                {
                    return !"Complete".equals(input.getCategoryName());
                }
            }), new Function<IssueStatus, Long>()
            {
                @Override
                public Long apply(final IssueStatus input)
                {
                    return Long.parseLong(input.getId());
                }
            });
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean isStatusCompleted(final IssueStatus issueStatus)
    {
        // Only the category name is compared, case-sensitively, which matches the test in
        // getCompletedStatuses. A status with a null category gives false.
        return "Complete".equals(issueStatus.getCategoryName());
    }
}
