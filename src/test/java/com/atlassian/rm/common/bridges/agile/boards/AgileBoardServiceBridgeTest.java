/*
 * Checks how AgileBoardServiceBridge812 turns RapidViewService outcomes into an optional
 * AgileBoard. The service is looked up through the bundle context, so before it is registered the
 * bridge reports the agile add-on as unavailable. After registration, each board id is stubbed
 * with one kind of outcome.
 */
package com.atlassian.rm.common.bridges.agile.boards;

import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.model.validation.ErrorCollection;
import com.atlassian.greenhopper.service.ServiceOutcomeImpl;
import com.atlassian.greenhopper.service.rapid.view.RapidViewService;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.api.plugins.access.DefaultBundleServiceAccessorProvider;
import com.google.common.base.Optional;

import org.junit.Test;

import standin.host.osgi.StandinBundleContext;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

public class AgileBoardServiceBridgeTest
{
    /**
     * Error key the service returns when no board exists for the id.
     */
    private static final String NO_VIEW = "gh.rapid.view.error.noview";

    private final StandinBundleContext bundleContext = new StandinBundleContext();
    private final AgileBoardServiceBridge bridge = new AgileBoardServiceBridge812(new DefaultBundleServiceAccessorProvider(bundleContext));
    private final RapidViewService rapidViewService = mock(RapidViewService.class);
    private final ApplicationUser user = mock(ApplicationUser.class);

    @Test
    public void aBoardIsAbsentOnlyWhenTheSingleErrorIsNotFound() throws Exception
    {
        assertThatThrownBy(() -> bridge.getAgileBoard(user, 1)).isInstanceOf(AgileNotAvailableException.class);
        bundleContext.registerService(RapidViewService.class.getName(), rapidViewService, null);

        // A successful outcome maps the board's name to the title, its saved filter to the filter
        // id, and its Kanban type to AgileBoard.Type.KANBAN.
        when(rapidViewService.getRapidView(user, 1)).thenReturn(ServiceOutcomeImpl.<RapidView>ok(
                new RapidView.RapidViewBuilder().id(1L).name("Team board").savedFilterId(7L).type(RapidView.Type.KANBAN).build()));
        final AgileBoard board = bridge.getAgileBoard(user, 1).get();
        assertThat(board.getTitle()).isEqualTo("Team board");
        assertThat(board.getFilterId()).isEqualTo(7L);
        assertThat(board.getType()).isEqualTo(AgileBoard.Type.KANBAN);

        // An outcome whose only error is the not-found key means the board does not exist, so the
        // result is Optional.absent() rather than an exception.
        when(rapidViewService.getRapidView(user, 2)).thenReturn(ServiceOutcomeImpl.<RapidView>error(NO_VIEW));
        assertThat(bridge.getAgileBoard(user, 2)).isEqualTo(Optional.absent());

        // Once any other key is added to not-found, the outcome becomes an exception whose message
        // lists every key in order, each as "Key: <key>.".
        final ErrorCollection errors = new ErrorCollection();
        errors.addError(NO_VIEW);
        errors.addError("gh.rapid.view.error.other");
        when(rapidViewService.getRapidView(user, 3)).thenReturn(new ServiceOutcomeImpl<RapidView>(errors, null));
        assertThatThrownBy(() -> bridge.getAgileBoard(user, 3))
                .isInstanceOf(AgileServiceOutcomeException.class)
                .hasMessage("Errors found in Agile ServiceOutcome. Key: " + NO_VIEW + ". Key: gh.rapid.view.error.other.");
    }
}
