// Stand-in host: saved filters a user may see: the user's own and those table sharepermissions shares with everyone
// ('global') or with one of the user's groups ('group', param1: the group name).
package standin.host.jira;

import com.atlassian.jira.bc.JiraServiceContext;
import com.atlassian.jira.bc.filter.SearchRequestService;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.sharing.SharedEntityColumn;
import com.atlassian.jira.sharing.search.SharedEntitySearchParameters;
import com.atlassian.jira.sharing.search.SharedEntitySearchResult;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class StandinSearchRequestService implements SearchRequestService
{
    /**
     * Project and role shares, which Jira honours, never make a filter visible here; only
     * ownership, global and group shares do.
     */
    private static final String VISIBLE = "(sr.authorname = ? OR EXISTS (SELECT 1 FROM sharepermissions sp WHERE sp.entitytype = 'SearchRequest' "
            + "AND sp.entityid = sr.id AND (sp.sharetype = 'global' OR sp.sharetype = 'group' AND LOWER(sp.param1) IN "
            + "(SELECT lower_parent_name FROM cwd_membership WHERE lower_child_name = LOWER(?)))))";

    @Override
    public SearchRequest getFilter(final JiraServiceContext serviceContext, final Long filterId)
    {
        final ApplicationUser user = serviceContext.getLoggedInApplicationUser();
        // An anonymous user gets no filter here, even one shared with everyone, which Jira lets
        // anonymous users see.
        final SearchRequest filter = user == null ? null : Sql.one("SELECT sr.id, sr.filtername, sr.reqcontent FROM searchrequest sr WHERE sr.id = ? AND "
                + VISIBLE, StandinSearchRequest::new, filterId, user.getKey(), user.getUsername());
        if (filter == null)
        {
            serviceContext.getErrorCollection().addErrorMessage("The filter with id " + filterId + " does not exist or is not visible.",
                    ErrorCollection.Reason.NOT_FOUND);
        }
        return filter;
    }

    @Override
    public SharedEntitySearchResult<SearchRequest> search(final JiraServiceContext serviceContext,
            final SharedEntitySearchParameters searchParameters, final int pagePosition, final int pageWidth)
    {
        final ApplicationUser user = serviceContext.getLoggedInApplicationUser();
        if (user == null)
        {
            return new SharedEntitySearchResult<SearchRequest>(new ArrayList<SearchRequest>());
        }
        final List<Object> params = new ArrayList<Object>();
        params.add(user.getKey());
        params.add(user.getUsername());
        final StringBuilder sql = new StringBuilder("SELECT sr.id, sr.filtername, sr.reqcontent FROM searchrequest sr WHERE ").append(VISIBLE);
        if (searchParameters.getName() != null)
        {
            final boolean wildcard = searchParameters.getTextSearchMode() == SharedEntitySearchParameters.TextSearchMode.WILDCARD;
            sql.append(" AND LOWER(sr.filtername) LIKE LOWER(?)");
            params.add(wildcard ? "%" + searchParameters.getName() + "%" : searchParameters.getName());
        }
        // Any sort column but name falls back to id order here, whereas Jira also sorts by owner,
        // description and favourite count.
        sql.append(" ORDER BY ").append(searchParameters.getSortColumn() == SharedEntityColumn.NAME ? "LOWER(sr.filtername)" : "sr.id")
                .append(searchParameters.isAscendingSort() ? " ASC" : " DESC").append(", sr.id LIMIT ? OFFSET ?");
        params.add(pageWidth);
        params.add(pagePosition * pageWidth);
        return new SharedEntitySearchResult<SearchRequest>(new ArrayList<SearchRequest>(Sql.list(sql.toString(), StandinSearchRequest::new,
                params.toArray())));
    }

    @Override
    public SearchRequest createFilter(final JiraServiceContext serviceContext, final SearchRequest request)
    {
        final ApplicationUser user = serviceContext.getLoggedInApplicationUser();
        if (user == null || request.getName() == null || request.getName().trim().isEmpty())
        {
            serviceContext.getErrorCollection().addErrorMessage("A filter needs a logged-in owner and a name.");
            return null;
        }
        // Only name, owner and JQL are stored; the request's description and share permissions,
        // which Jira saves with the filter, are dropped.
        final long id = Sql.insert("INSERT INTO searchrequest (filtername, authorname, reqcontent) VALUES (?, ?, ?) RETURNING id", request.getName(),
                user.getKey(), request.getQuery().getQueryString());
        return getFilter(serviceContext, id);
    }

    @Override
    public void updateFilter(final JiraServiceContext serviceContext, final SearchRequest request)
    {
        if (owned(serviceContext, request.getId()))
        {
            Sql.update("UPDATE searchrequest SET filtername = ?, reqcontent = ? WHERE id = ?", request.getName(), request.getQuery().getQueryString(),
                    request.getId());
        }
    }

    @Override
    public void deleteFilter(final JiraServiceContext serviceContext, final Long filterId)
    {
        if (owned(serviceContext, filterId))
        {
            Sql.update("DELETE FROM sharepermissions WHERE entitytype = 'SearchRequest' AND entityid = ?", filterId);
            Sql.update("DELETE FROM searchrequest WHERE id = ?", filterId);
        }
    }

    private static boolean owned(final JiraServiceContext serviceContext, final Long filterId)
    {
        final ApplicationUser user = serviceContext.getLoggedInApplicationUser();
        if (user == null || Sql.one("SELECT id FROM searchrequest WHERE id = ? AND authorname = ?", rs -> rs.getLong(1), filterId, user.getKey()) == null)
        {
            serviceContext.getErrorCollection().addErrorMessage("Only the owner of filter " + filterId + " may change it.", ErrorCollection.Reason.FORBIDDEN);
            return false;
        }
        return true;
    }
}
