// Stand-in for the agile add-on's API: boards by id, without permission checks.
package com.atlassian.greenhopper.manager.rapidview;

import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.service.ServiceOutcome;

public interface RapidViewManager
{
    /**
     * Errors with "gh.rapid.view.error.noview" when there is no such board.
     */
    ServiceOutcome<RapidView> get(Long id);
}
