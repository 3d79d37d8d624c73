// Stand-in host: ranking of ids within a rank domain. A domain's ids keep one order; moving ids rewrites the
// domain's rank values in that order.
package standin.host.agile;

import com.atlassian.greenhopper.api.rank.RankChange;
import com.atlassian.greenhopper.model.validation.ErrorCollection;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.ServiceOutcomeImpl;
import com.atlassian.greenhopper.service.rank.BatchRankChange;
import com.atlassian.greenhopper.service.rank.JpoRankService;
import com.atlassian.jira.user.ApplicationUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Ranking before or after an anchor needs the anchor ranked in the domain, and an id can't be ranked relative to
 * itself: such ids fail, the others move. Ranking issues needs a logged-in user; ranking virtual ids (ids that are
 * not issues) and reading ranks do not.
 */
public class StandinJpoRankService implements JpoRankService
{
    static final String NO_USER = "gh.rank.error.user";
    static final String ANCHOR_NOT_RANKED = "gh.rank.error.anchor.not.ranked";
    static final String SELF_ANCHOR = "gh.rank.error.self";

    @Override
    public ServiceOutcome<BatchRankChange> rankFirst(final List<Long> ids, final long domain, final ApplicationUser user)
    {
        return move(ids, null, true, domain, user);
    }

    @Override
    public ServiceOutcome<BatchRankChange> rankLast(final List<Long> ids, final long domain, final ApplicationUser user)
    {
        return move(ids, null, false, domain, user);
    }

    @Override
    public ServiceOutcome<BatchRankChange> rankBefore(final List<Long> ids, final long anchorId, final long domain, final ApplicationUser user)
    {
        return move(ids, anchorId, true, domain, user);
    }

    @Override
    public ServiceOutcome<BatchRankChange> rankAfter(final List<Long> ids, final long anchorId, final long domain, final ApplicationUser user)
    {
        return move(ids, anchorId, false, domain, user);
    }

    @Override
    public ServiceOutcome<BatchRankChange> rankFirstVirtualIds(final List<Long> ids, final long domain)
    {
        return move(ids, null, true, domain);
    }

    @Override
    public ServiceOutcome<BatchRankChange> rankLastVirtualIds(final List<Long> ids, final long domain)
    {
        return move(ids, null, false, domain);
    }

    @Override
    public ServiceOutcome<BatchRankChange> rankBeforeVirtualIds(final List<Long> ids, final long anchorId, final long domain)
    {
        return move(ids, anchorId, true, domain);
    }

    @Override
    public ServiceOutcome<BatchRankChange> rankAfterVirtualIds(final List<Long> ids, final long anchorId, final long domain)
    {
        return move(ids, anchorId, false, domain);
    }

    @Override
    public ServiceOutcome<Map<Long, String>> getLexoRankValues(final Collection<Long> ids, final long domain)
    {
        return getLexoRankValues(ids, domain, null);
    }

    @Override
    public ServiceOutcome<List<Long>> sort(final Collection<Long> ids, final long domain)
    {
        return sort(ids, domain, null);
    }

    /**
     * The ranked ids among these; unranked ones have no value.
     */
    @Override
    public ServiceOutcome<Map<Long, String>> getLexoRankValues(final Collection<Long> ids, final long domain, final ApplicationUser user)
    {
        final Map<Long, String> domainValues = AgileData.rankValues(domain);
        final Map<Long, String> values = new LinkedHashMap<Long, String>();
        for (final Long id : ids)
        {
            if (domainValues.containsKey(id))
            {
                values.put(id, domainValues.get(id));
            }
        }
        return ServiceOutcomeImpl.<Map<Long, String>>ok(values);
    }

    /**
     * The ids in rank order; unranked ids follow, in the order given.
     */
    @Override
    public ServiceOutcome<List<Long>> sort(final Collection<Long> ids, final long domain, final ApplicationUser user)
    {
        final LinkedHashSet<Long> remaining = new LinkedHashSet<Long>(ids);
        final List<Long> sorted = new ArrayList<Long>();
        for (final Long rankedId : AgileData.rankedIds(domain))
        {
            if (remaining.remove(rankedId))
            {
                sorted.add(rankedId);
            }
        }
        sorted.addAll(remaining);
        return ServiceOutcomeImpl.<List<Long>>ok(sorted);
    }

    @Override
    public ServiceOutcome<Void> deleteIds(final List<Long> ids, final ApplicationUser user)
    {
        if (user == null)
        {
            return ServiceOutcomeImpl.error(NO_USER);
        }
        AgileData.deleteRanks(ids);
        return ServiceOutcomeImpl.ok(null);
    }

    /**
     * Moves the ids, in their order, to the top (before) or bottom (after) of the domain, or right before or after
     * the anchor.
     */
    private ServiceOutcome<BatchRankChange> move(final List<Long> ids, final Long anchorId, final boolean before,
                                                 final long domain, final ApplicationUser user)
    {
        if (user == null)
        {
            return ServiceOutcomeImpl.error(NO_USER);
        }
        return move(ids, anchorId, before, domain);
    }

    private synchronized ServiceOutcome<BatchRankChange> move(final List<Long> ids, final Long anchorId, final boolean before,
                                                              final long domain)
    {
        final List<Long> order = AgileData.rankedIds(domain);
        final Map<Long, ErrorCollection> errors = new LinkedHashMap<Long, ErrorCollection>();
        final LinkedHashSet<Long> moving = new LinkedHashSet<Long>();
        for (final Long id : ids)
        {
            if (anchorId != null && !order.contains(anchorId))
            {
                errors.put(id, error(ANCHOR_NOT_RANKED));
            }
            else if (id.equals(anchorId))
            {
                errors.put(id, error(SELF_ANCHOR));
            }
            else
            {
                moving.add(id);
            }
        }
        order.removeAll(moving);
        final int position = anchorId == null ? (before ? 0 : order.size()) : order.indexOf(anchorId) + (before ? 0 : 1);
        order.addAll(position, moving);
        AgileData.rewriteRanks(domain, order);
        final List<RankChange> changes = new ArrayList<RankChange>();
        for (final Long id : moving)
        {
            changes.add(new RankChange(id));
        }
        return ServiceOutcomeImpl.ok(new BatchRankChange(changes, errors));
    }

    private static ErrorCollection error(final String messageKey)
    {
        final ErrorCollection errorCollection = new ErrorCollection();
        errorCollection.addError(messageKey);
        return errorCollection;
    }
}
