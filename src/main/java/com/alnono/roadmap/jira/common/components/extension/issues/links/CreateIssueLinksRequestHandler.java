/*
 * Turns a plan's dependency map into host issue links. createIssueLinksForDependencies resolves
 * the link type once and reads the inversion flag once. It then walks each dependent key and each
 * of its dependency keys, looks both issues up as the current user, and hands each pair it finds
 * to IssueLinkUtils.linkDependency. Missing issues and refused links become warnings in one shared
 * violation list. The count rises only for links actually created, so a pair that is already
 * linked neither counts nor warns.
 */
package com.alnono.roadmap.jira.common.components.extension.issues.links;

import com.alnono.roadmap.common.extensions.features.FeatureExtension;
import com.alnono.roadmap.common.extensions.workitems.CreateIssueLinksResult;
import com.alnono.roadmap.common.extensions.workitems.IssueLinkRequest;
import com.alnono.roadmap.common.handlers.common.violations.ViolationMessage;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.link.IssueLinkManager;
import com.atlassian.jira.issue.link.IssueLinkTypeManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridge;
import com.atlassian.rm.common.bridges.jira.issue.IssueServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.issue.link.IssueLinkServiceBridgeProxy;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creates the issue links that stand for the dependencies between a plan's work items, as the current user.
 */
public class CreateIssueLinksRequestHandler
{
    private final IssueLinkManager issueLinkManager;
    private final IssueLinkServiceBridgeProxy issueLinkServiceBridgeProxy;
    private final IssueLinkTypeManager issueLinkTypeManager;
    private final JiraAuthenticationContext authenticationContext;
    private final IssueServiceBridgeProxy issueServiceBridgeProxy;
    private final FeatureExtension featureExtension;

    public CreateIssueLinksRequestHandler(final IssueLinkManager issueLinkManager, final IssueLinkServiceBridgeProxy issueLinkServiceBridgeProxy,
            final IssueLinkTypeManager issueLinkTypeManager, final JiraAuthenticationContext authenticationContext,
            final IssueServiceBridgeProxy issueServiceBridgeProxy, final FeatureExtension featureExtension)
    {
        this.issueLinkManager = issueLinkManager;
        this.issueLinkServiceBridgeProxy = issueLinkServiceBridgeProxy;
        this.issueLinkTypeManager = issueLinkTypeManager;
        this.authenticationContext = authenticationContext;
        this.issueServiceBridgeProxy = issueServiceBridgeProxy;
        this.featureExtension = featureExtension;
    }

    /**
     * An issue the user may not see, or a link type that does not exist, is a violation; the other links are still
     * created.
     */
    public CreateIssueLinksResult createIssueLinksForDependencies(final IssueLinkRequest request) throws Exception
    {
        final ApplicationUser user = authenticationContext.getUser();
        final IssueServiceBridge issueServiceBridge = issueServiceBridgeProxy.get();
        // An unknown link type id throws InvalidIssueLinkTypeException here, before any issue is
        // read, so that case aborts the whole request instead of adding a violation.
        final long linkTypeId = IssueLinkUtils.getIssueLinkType(issueLinkTypeManager, request.getIssueLinkTypeId()).getId();
        final boolean inverted = featureExtension.isInvertedDependencyCreationEnabled();
        final List<ViolationMessage> violations = Lists.newArrayList();
        int created = 0;
        for (final Map.Entry<String, Set<String>> dependencies : request.getDependencies().entrySet())
        {
            // The dependent is looked up once per entry but checked inside the inner loop, so a
            // dependent the user cannot see gets one warning per dependency key; three dependency
            // keys give three warnings.
            final Issue dependent = issueServiceBridge.getIssue(user, dependencies.getKey()).getIssue();
            for (final String dependencyKey : dependencies.getValue())
            {
                // Each dependency is fetched again under every dependent it appears with; no
                // lookup is cached across entries.
                final Issue dependency = issueServiceBridge.getIssue(user, dependencyKey).getIssue();
                if (dependent == null || dependency == null)
                {
                    // When both issues are missing, only the dependent's key is reported.
                    violations.add(new ViolationMessage.Impl("warning", "sync-issue-not-found", dependent == null ? dependencies.getKey() : dependencyKey));
                }
                else if (IssueLinkUtils.linkDependency(issueLinkServiceBridgeProxy.get(), issueLinkManager, user, dependency, dependent, linkTypeId,
                        inverted, violations))
                {
                    // Only links created now are counted; for two pairs where one is already
                    // linked, created ends at 1 and that pair adds no violation.
                    created++;
                }
            }
        }
        return new CreateIssueLinksResult(created, violations);
    }
}
