// Stand-in host: the query a board adds to its filter: the statuses its columns show (every status when none is mapped).
package standin.host.agile;

import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.ServiceOutcomeImpl;
import com.atlassian.greenhopper.service.rapid.RapidViewQueryService;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.clause.Clause;
import com.atlassian.query.clause.TerminalClauseImpl;
import com.atlassian.query.operand.MultiValueOperand;
import com.atlassian.query.operand.SingleValueOperand;
import com.atlassian.query.operator.Operator;

import java.util.ArrayList;
import java.util.List;

import standin.host.jira.Sql;

public class StandinRapidViewQueryService implements RapidViewQueryService
{
    private final StandinRapidViewService rapidViewService;

    public StandinRapidViewQueryService(final StandinRapidViewService rapidViewService)
    {
        this.rapidViewService = rapidViewService;
    }

    @Override
    public ServiceOutcome<Clause> getStatusMappingClause(final ApplicationUser user, final RapidView rapidView)
    {
        final ServiceOutcome<RapidView> board = rapidViewService.getRapidView(user, rapidView.getId());
        if (board.isInvalid())
        {
            return new ServiceOutcomeImpl<Clause>(board.getErrors(), null);
        }
        List<String> statusIds = AgileData.columnStatusIds(rapidView.getId());
        if (statusIds.isEmpty())
        {
            statusIds = Sql.list("SELECT id FROM issuestatus ORDER BY sequence, id", rs -> rs.getString(1));
        }
        final List<SingleValueOperand> values = new ArrayList<SingleValueOperand>();
        for (final String statusId : statusIds)
        {
            values.add(new SingleValueOperand(statusId));
        }
        return ServiceOutcomeImpl.<Clause>ok(new TerminalClauseImpl("status", Operator.IN, new MultiValueOperand(values)));
    }
}
