/*
 * Supplies the cloud-side sprint lookups for the shared base bridge, reaching the agile
 * SprintManager through a bundle service accessor created from its class name. Board queries fetch
 * the rapid view without a permission check and return an empty list when the view is missing or
 * has sprints disabled. Otherwise they merge the view's sprints in the requested states with extra
 * sprints from the base class, then deduplicate, sort and convert them. Query-driven lookups run a
 * JQL search that collects each issue's sprint ids, resolve those ids to sprints and sort them by
 * date.
 */
package com.atlassian.rm.common.bridges.agile.sprints;

import com.atlassian.greenhopper.model.rapid.RapidView;
import com.atlassian.greenhopper.service.sprint.Sprint;
import com.atlassian.greenhopper.service.sprint.SprintManager;
import com.atlassian.greenhopper.service.sprint.SprintUtils;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.fields.SelectableField;
import com.atlassian.jira.issue.search.IssueCollectBuilder;
import com.atlassian.jira.issue.search.IssueRowResult;
import com.atlassian.jira.issue.search.SearchRequestManager;
import com.atlassian.jira.issue.search.SelectableFieldRegistry;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.query.Query;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldNotAvailableException;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldServiceBridge;
import com.atlassian.rm.common.bridges.agile.customfields.AgileCustomFieldsServiceBridgeProxy;
import com.atlassian.rm.common.bridges.agile.service.BundleServiceServiceOutcomeHandler;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.common.bridges.api.plugins.access.ServiceCallback;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.agile.sprints.AgileSprintManagerBridgeCloud")
@SupportedVersions(all = true)
public class AgileSprintManagerBridgeCloud extends BaseAgileSprintManagerBridge implements AgileSprintManagerBridge
{
    private final SearchService searchService;
    private final SelectableFieldRegistry selectableFieldRegistry;
    private final AgileCustomFieldServiceBridge agileCustomFieldServiceBridge;

    private final static Log LOGGER = Log.with(AgileSprintManagerBridgeCloud.class);

    // This is the interface we use for reflection
    private static String SPRINT_MANAGER_CLASS = "com.atlassian.greenhopper.service.sprint.SprintManager";

    @Autowired
    public AgileSprintManagerBridgeCloud(
            final BundleServiceAccessorProvider bundleServiceAccessorProvider,
            final SearchRequestManager searchRequestManager,
            final AgileCustomFieldsServiceBridgeProxy agileCustomFieldServiceBridgeProxy,
            final SearchService searchService,
            final SelectableFieldRegistry selectableFieldRegistry,
            final AgileCustomFieldServiceBridge agileCustomFieldServiceBridge)
    {
        // The base class receives both an outcome handler and a raw service accessor, each built
        // for the same SprintManager class name.
        super(bundleServiceAccessorProvider,
              searchRequestManager,
              agileCustomFieldServiceBridgeProxy,
              new BundleServiceServiceOutcomeHandler(bundleServiceAccessorProvider, SPRINT_MANAGER_CLASS),
              bundleServiceAccessorProvider.createServiceAccessor(SPRINT_MANAGER_CLASS));
        this.searchService = searchService;
        this.selectableFieldRegistry = selectableFieldRegistry;
        this.agileCustomFieldServiceBridge = agileCustomFieldServiceBridge;
    }

    /**
     * Use to retrieve the list of sprint objects from agile for given sprint IDs
     */
    @Override
    protected Collection<Sprint> getSprints(final Collection<Long> ids) throws Exception {
        return sprintManagerServiceAccessor.perform(new ServiceCallback<SprintManager, Collection<Sprint>>()
        {
            @Override
            public Collection<Sprint> perform(SprintManager sprintManager) throws Exception
            {
                return sprintManager.getSprints(ids);
            }
        });
    }

    @Override
    public List<AgileSprint> tryFindSprintsWithoutPermissionCheck(ApplicationUser user, long boardId, Set<AgileSprint.State> states)
            throws AgileServiceOutcomeException, AgileNotAvailableException, AgileCustomFieldNotAvailableException {

        LOGGER.debug("sprint query for board: %d", boardId);
        // The view comes back as an Optional of unknown type, so it is cast to RapidView before
        // its sprint flag is read.
        Optional<?> rapidView = getRapidViewWithoutPermissionCheck(boardId);
        if (!rapidView.isPresent()) {
            LOGGER.debug("no view found for board: %d", boardId);
            // Both early exits return a fresh, mutable empty list rather than throwing, so a
            // missing board and a board without sprints look the same to callers.
            return Lists.newArrayList();
        }

        if (!((RapidView)rapidView.get()).isSprintSupportEnabled()) {
            LOGGER.debug("sprints not supported");
            return Lists.newArrayList();
        }

        // Additional sprints are gathered before the manager call, so any exception they raise
        // propagates directly instead of being wrapped below.
        Collection<Sprint> additionalSprints = getAdditionalSprintsForRapidView(user, rapidView.get(), states);
        Collection<com.atlassian.greenhopper.service.sprint.Sprint> sprints;
        try {
            sprints = sprintManagerServiceAccessor.perform(new ServiceCallback<SprintManager, Collection<Sprint>>() {
                @Override
                public Collection<Sprint> perform(SprintManager sprintManager) throws Exception {
                    // If transformSprintStates returns an empty collection that is not an EnumSet,
                    // EnumSet.copyOf throws IllegalArgumentException, which the catch below wraps.
                    return sprintManager.getSprintsForView(boardId, EnumSet.copyOf(SprintsTransformer.transformSprintStates(states)));
                }
            });
        } catch (Exception e) {
            // Any failure in the accessor or the callback surfaces as an
            // AgileServiceOutcomeException that keeps the cause.
            throw new AgileServiceOutcomeException("Failed to access sprint manager.", e);
        }

        // The HashSet drops sprints that appear in both sources, relying on Sprint equality;
        // because the set loses order, the sort afterwards is required.
        Set<Sprint> combinedSprints = Sets.newHashSet(sprints);
        combinedSprints.addAll(additionalSprints);
        List<Sprint> sortedSprints = Lists.newArrayList(combinedSprints);
        // Natural sprint order is used here, whereas getSprintsWithQuery sorts by date.
        Collections.sort(sortedSprints, SprintUtils.SPRINT_NATURAL_COMPARATOR);
        return SprintsTransformer.transformSprints(sortedSprints);
    }

    @Override
    protected List<Sprint> getSprintsWithQuery(final ApplicationUser user, final Query jql) throws AgileNotAvailableException, AgileCustomFieldNotAvailableException, AgileServiceOutcomeException {
        try {
            // Resolving the sprint custom field id can throw when agile fields are unavailable;
            // like every other failure in this block, it ends as an AgileServiceOutcomeException
            // holding only the message.
            final String sprintFieldId = agileCustomFieldServiceBridge.getCustomFields().getSprintsField().getId();
            final SelectableField<Set<Long>> sprintSelectableField = selectableFieldRegistry.getSelectableField(sprintFieldId);
            // Selects only the sprint field from every matching issue, with the unlimited pager
            // and overrideSecurity applied for the given user, and maps each row to that issue's
            // set of sprint ids.
            List<Set<Long>> sprintIdsOfIssues = ((IssueCollectBuilder.Mappable<Set<Long>>) searchService
                    .collect()
                    .select(sprintSelectableField)
                    .whereAndOrderBy(jql)
                    .page(PagerFilter.getUnlimitedFilter())
                    .overrideSecurity(user)
            ).map(
                    (IssueRowResult issueRowResult) -> (Set<Long>)issueRowResult.getValue(sprintSelectableField)
            ).execute();
            // Flattens the per-issue sets into one set, dropping null ids and duplicates; issues
            // in sprints {1, 2} and {2, null} give {1, 2}.
            Set<Long> sprintIds = sprintIdsOfIssues.stream().flatMap(sprintIdsOfIssue -> sprintIdsOfIssue.stream())
                    .filter(Objects::nonNull).collect(Collectors.toSet());
            // The ids are resolved through getSprints and then ordered by the date comparator; an
            // empty id set still results in a call to the manager.
            List<Sprint> sortedSprints = getSprints(sprintIds).stream()
                    .sorted(SprintUtils.SPRINT_BYDATE_COMPARATOR).collect(Collectors.toList());
            return sortedSprints;
        } catch (Exception e) {
            throw new AgileServiceOutcomeException(e.getMessage());
        }
    }
}
