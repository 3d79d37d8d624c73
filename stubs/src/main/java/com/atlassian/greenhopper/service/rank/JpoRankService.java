// Stand-in for the agile add-on's API: ranking of ids within a rank domain (a rank field's id, or a domain of its own).
package com.atlassian.greenhopper.service.rank;

import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface JpoRankService
{
    ServiceOutcome<BatchRankChange> rankFirst(List<Long> ids, long domain, ApplicationUser user);

    ServiceOutcome<BatchRankChange> rankLast(List<Long> ids, long domain, ApplicationUser user);

    ServiceOutcome<BatchRankChange> rankBefore(List<Long> ids, long anchorId, long domain, ApplicationUser user);

    ServiceOutcome<BatchRankChange> rankAfter(List<Long> ids, long anchorId, long domain, ApplicationUser user);

    ServiceOutcome<Map<Long, String>> getLexoRankValues(Collection<Long> ids, long domain, ApplicationUser user);

    ServiceOutcome<List<Long>> sort(Collection<Long> ids, long domain, ApplicationUser user);

    /**
     * The ranking calls for ids that are not issues ("virtual" ids): no user is involved.
     */
    ServiceOutcome<BatchRankChange> rankFirstVirtualIds(List<Long> ids, long domain);

    ServiceOutcome<BatchRankChange> rankLastVirtualIds(List<Long> ids, long domain);

    ServiceOutcome<BatchRankChange> rankBeforeVirtualIds(List<Long> ids, long anchorId, long domain);

    ServiceOutcome<BatchRankChange> rankAfterVirtualIds(List<Long> ids, long anchorId, long domain);

    ServiceOutcome<Map<Long, String>> getLexoRankValues(Collection<Long> ids, long domain);

    ServiceOutcome<List<Long>> sort(Collection<Long> ids, long domain);

    /**
     * Removes the ids from every domain.
     */
    ServiceOutcome<Void> deleteIds(List<Long> ids, ApplicationUser user);
}
