/*
 * Reads and writes issue labels for the user in the current authentication context by delegating
 * to the label service bridge that the proxy resolves on each call. Both operations translate the
 * bridge's IssueLabelServiceException into the generic EnvironmentServiceException, wrapping the
 * original as its cause, so callers see one environment-level exception type.
 */
package com.atlassian.rm.jpo.env.issues;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.jira.issue.labels.IssueLabelServiceBridge;
import com.atlassian.rm.common.bridges.jira.issue.labels.IssueLabelServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.labels.IssueLabelServiceException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.google.common.base.Optional;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.env.issues.JiraIssueLabelService")
class JiraIssueLabelService implements EnvironmentIssueLabelService
{
    private JiraAuthenticationContext jiraAuthenticationContext;
    private IssueLabelServiceBridgeProxy issueLabelServiceBridgeProxy;

    @Autowired
    JiraIssueLabelService(final JiraAuthenticationContext jiraAuthenticationContext, final IssueLabelServiceBridgeProxy issueLabelServiceBridgeProxy)
    {
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.issueLabelServiceBridgeProxy = issueLabelServiceBridgeProxy;
    }

    @Override
    public void setLabels(long issueId, Set<String> labels) throws EnvironmentServiceException
    {
        // The user is fetched per call, so each label change runs as the currently authenticated
        // user.
        final ApplicationUser user = jiraAuthenticationContext.getUser();
        try
        {
            // The label set is passed to the bridge as given; the bridge applies it for the issue.
            issueLabelServiceBridgeProxy.get().setLabels(user, issueId, labels);
        }
        catch (final IssueLabelServiceException e)
        {
            // Wrapping keeps the bridge exception as the cause while exposing only the environment
            // exception type to callers.
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public Set<String> getLabelSuggestions(final Optional<Long> issueId, final Optional<String> searchString) throws EnvironmentServiceException
    {
        final ApplicationUser user = jiraAuthenticationContext.getUser();
        try
        {
            // Both Optionals are forwarded unchanged, so an absent issue id or search string is
            // left to the bridge to interpret rather than being defaulted here.
            return issueLabelServiceBridgeProxy.get().getSuggestedLabels(user, issueId, searchString);
        }
        catch (IssueLabelServiceException e)
        {
            throw new EnvironmentServiceException(e);
        }
    }
}
