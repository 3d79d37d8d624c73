// Stand-in host: the agile add-on's boards as a user works with them. Boards are shared with every logged-in user;
// an anonymous user sees none.
package standin.host.agile;

import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.model.rapid.StatisticsFieldConfig;
import com.atlassian.greenhopper.service.Page;
import com.atlassian.greenhopper.service.PageRequest;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.ServiceOutcomeImpl;
import com.atlassian.greenhopper.service.ServiceResult;
import com.atlassian.greenhopper.service.rapid.view.RapidViewQuery;
import com.atlassian.greenhopper.service.rapid.view.RapidViewService;
import com.atlassian.greenhopper.web.rapid.view.RapidViewPreset;
import com.atlassian.jira.issue.search.SearchRequestManager;
import com.atlassian.jira.user.ApplicationUser;

import java.util.List;

public class StandinRapidViewService implements RapidViewService
{
    private final StandinRapidViewManager rapidViewManager;
    private final StandinManagedCustomFieldsService managedCustomFieldsService;
    private final SearchRequestManager searchRequestManager;

    public StandinRapidViewService(final StandinRapidViewManager rapidViewManager,
                                   final StandinManagedCustomFieldsService managedCustomFieldsService,
                                   final SearchRequestManager searchRequestManager)
    {
        this.rapidViewManager = rapidViewManager;
        this.managedCustomFieldsService = managedCustomFieldsService;
        this.searchRequestManager = searchRequestManager;
    }

    /**
     * A scrum board supports sprints and estimates by story points; a kanban board counts issues.
     */
    @Override
    public ServiceOutcome<RapidView> create(final ApplicationUser user, final String name, final Long filterId, final RapidViewPreset preset)
    {
        if (user == null)
        {
            return ServiceOutcomeImpl.error("gh.rapid.view.error.create.permission");
        }
        if (name == null || name.trim().isEmpty())
        {
            return ServiceOutcomeImpl.error("gh.rapid.view.error.name.empty");
        }
        if (filterId == null || searchRequestManager.getSearchRequestById(filterId) == null)
        {
            return ServiceOutcomeImpl.error("gh.rapid.view.error.filter.notfound");
        }
        final long id = preset == RapidViewPreset.SCRUM
                ? AgileData.insertBoard(name.trim(), filterId, RapidView.Type.SCRUM, StatisticsFieldConfig.Type.JIRA_FIELD.name(),
                managedCustomFieldsService.getStoryPointsCustomField().get().getId())
                : AgileData.insertBoard(name.trim(), filterId, RapidView.Type.KANBAN, StatisticsFieldConfig.Type.ISSUE_COUNT.name(), null);
        return ServiceOutcomeImpl.ok(AgileData.board(id));
    }

    @Override
    public ServiceResult delete(final ApplicationUser user, final RapidView rapidView)
    {
        final ServiceOutcome<RapidView> existing = getRapidView(user, rapidView.getId());
        if (existing.isValid())
        {
            AgileData.deleteBoard(rapidView.getId());
        }
        return existing;
    }

    @Override
    public ServiceOutcome<RapidView> getRapidView(final ApplicationUser user, final long id)
    {
        return user == null ? ServiceOutcomeImpl.<RapidView>error(StandinRapidViewManager.NO_VIEW) : rapidViewManager.get(id);
    }

    @Override
    public ServiceOutcome<Page<RapidView>> getRapidViews(final ApplicationUser user, final PageRequest pageRequest, final RapidViewQuery query)
    {
        final List<RapidView> boards = AgileData.boardsNamed(query.getPartialName());
        if (user == null)
        {
            boards.clear();
        }
        return ServiceOutcomeImpl.ok(new Page<RapidView>(page(boards, pageRequest)));
    }

    static <T> List<T> page(final List<T> values, final PageRequest pageRequest)
    {
        final int from = (int) Math.min(pageRequest.getStart(), values.size());
        final int to = pageRequest.getLimit() == null ? values.size() : Math.min(values.size(), from + pageRequest.getLimit());
        return values.subList(from, to);
    }
}
