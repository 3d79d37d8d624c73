// Stand-in host: the agile add-on's boards by id, without permission checks.
package standin.host.agile;

import com.atlassian.greenhopper.manager.rapidview.RapidViewManager;
import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.ServiceOutcomeImpl;

public class StandinRapidViewManager implements RapidViewManager
{
    static final String NO_VIEW = "gh.rapid.view.error.noview";

    @Override
    public ServiceOutcome<RapidView> get(final Long id)
    {
        final RapidView rapidView = id == null ? null : AgileData.board(id);
        return rapidView == null ? ServiceOutcomeImpl.<RapidView>error(NO_VIEW) : ServiceOutcomeImpl.ok(rapidView);
    }
}
