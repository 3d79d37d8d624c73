/*
 * Runs rank operations against the Agile rank service on behalf of the current user, taken from
 * the Jira authentication context. Each method gets a fresh accessor and performs one call,
 * passing the current user among the arguments. The move operations wrap the outcome, together
 * with the requested ids, in AgileRankOperationResponse, while delete only logs any errors. Unlike
 * the anonymous variant, it calls the plain rankFirst, rankLast, rankBefore and rankAfter methods
 * and can delete ids, but it offers no sort or rank value reads.
 */
package com.atlassian.rm.common.bridges.agile.rank;

import com.atlassian.greenhopper.model.validation.ErrorCollection;
import com.atlassian.greenhopper.service.ServiceOutcome;
import com.atlassian.greenhopper.service.rank.BatchRankChange;
import com.atlassian.greenhopper.service.rank.JpoRankService;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.agile.rank.AuthorizedRankService")
class AuthorizedRankService
{
    private final static String RANK_SERVICE_ID = "jpoRankServiceImpl";
    private final static Log LOGGER = Log.with(AuthorizedRankService.class);

    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;
    /**
     * Read inside each lambda, so the user is taken when the call is performed, not when this
     * service is built.
     */
    private final JiraAuthenticationContext authenticationContext;

    @Autowired
    AuthorizedRankService(final BundleServiceAccessorProvider bundleServiceAccessorProvider,
                          final JiraAuthenticationContext authenticationContext)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
        this.authenticationContext = authenticationContext;
    }

    AgileRankOperationResponse rankFirst(final List<Long> ids, final long domain) throws Exception
    {
        // As in the other moves, the log line comes before the call, so the request is recorded
        // even if the call fails.
        LOGGER.debug("rank first request for domain %d: %s", domain, Joiner.on(",").join(ids));

        // If no user is logged in, getUser yields null, and that null is passed on to the rank
        // service.
        final ServiceOutcome<BatchRankChange> outcome = getServiceAccessor().perform(jpoRankService ->
                jpoRankService.rankFirst(ids, domain, authenticationContext.getUser()));

        return AgileRankOperationResponse.create(outcome, ids);
    }

    AgileRankOperationResponse rankLast(final List<Long> ids, final long domain) throws Exception
    {
        LOGGER.debug("rank last request for domain %d: %s", domain, Joiner.on(",").join(ids));

        final ServiceOutcome<BatchRankChange> outcome = getServiceAccessor().perform(jpoRankService ->
                jpoRankService.rankLast(ids, domain, authenticationContext.getUser()));

        return AgileRankOperationResponse.create(outcome, ids);
    }

    AgileRankOperationResponse rankBefore(final List<Long> ids, final long anchorId, final long domain) throws Exception
    {
        LOGGER.debug("rank before anchor %d request for domain %d: %s", anchorId, domain, Joiner.on(",").join(ids));

        // anchorId is the id that the moved ids are placed in front of; rankAfter below places
        // them behind it instead.
        final ServiceOutcome<BatchRankChange> outcome = getServiceAccessor().perform(jpoRankService ->
                jpoRankService.rankBefore(ids, anchorId, domain, authenticationContext.getUser()));

        return AgileRankOperationResponse.create(outcome, ids);
    }

    AgileRankOperationResponse rankAfter(final List<Long> ids, final long anchorId, final long domain) throws Exception
    {
        LOGGER.debug("rank after anchor %d request for domain %d: %s", anchorId, domain, Joiner.on(",").join(ids));

        final ServiceOutcome<BatchRankChange> outcome = getServiceAccessor().perform(jpoRankService ->
                jpoRankService.rankAfter(ids, anchorId, domain, authenticationContext.getUser()));

        return AgileRankOperationResponse.create(outcome, ids);
    }

    void delete(final long id) throws Exception
    {
        // Delete takes no domain. The single id is wrapped in a one-element list for deleteIds and
        // sent with the current user.
        final ServiceOutcome<Void> outcome = getServiceAccessor().perform(jpoRankService ->
            jpoRankService.deleteIds(Lists.newArrayList(id), authenticationContext.getUser()));

        // Errors are logged but not thrown, so a caller gets no exception when the delete fails.
        logErrors(outcome.getErrors().getErrors());
    }

    private static void logErrors(final Collection<ErrorCollection.ErrorItem> errors)
    {
        if (errors != null && !errors.isEmpty())
        {
            LOGGER.error("Agile call returned errors: %s", Joiner.on(",").join(errors));
        }
    }

    private BundleServiceAccessor<JpoRankService> getServiceAccessor()
    {

        // This is the same lookup as in AnonymousRankService, and a new accessor is made on every
        // call.
        return bundleServiceAccessorProvider.createUnsafeServiceAccessor("com.pyxis.greenhopper.jira", RANK_SERVICE_ID);
    }
}
