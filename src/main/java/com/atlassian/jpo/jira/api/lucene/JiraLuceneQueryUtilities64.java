/*
 * Builds a Lucene filter that keeps only issues the current user may browse, for Jira 6.4 and
 * later. Each call creates a fresh DefaultPermissionQueryFactory from the injected managers and a
 * new PermissionTypeManager. It asks that factory for a query for the authenticated user and the
 * BROWSE_PROJECTS project permission key, then wraps it in a QueryWrapperFilter. Unlike the
 * pre-6.4 variant, the factory takes no ProjectFactory, and the user comes from the authentication
 * context.
 */
package com.atlassian.jpo.jira.api.lucene;

import com.atlassian.jira.issue.search.parameters.lucene.DefaultPermissionQueryFactory;
import com.atlassian.jira.issue.search.parameters.lucene.PermissionQueryFactory;
import com.atlassian.jira.issue.security.IssueSecurityLevelManager;
import com.atlassian.jira.issue.security.IssueSecuritySchemeManager;
import com.atlassian.jira.permission.PermissionSchemeManager;
import com.atlassian.jira.permission.PermissionTypeManager;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.rm.common.bridges.api.SupportedVersions;

import org.apache.lucene.search.Filter;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.QueryWrapperFilter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation of the jira lucene query utility service for JIRA 6.4 and above.
 */
@Component
@SupportedVersions(minInclusive = "6.4")
public class JiraLuceneQueryUtilities64 implements JiraLuceneQueryUtilities {
    /**
     * Source of the logged-in user, consulted on every call so the filter matches the user at that
     * moment.
     */
    private final JiraAuthenticationContext authenticationContext;

    /**
     * This manager and the three below serve only as constructor arguments for the permission
     * query factory.
     */
    private final IssueSecuritySchemeManager issueSecuritySchemeManager;
    private final PermissionSchemeManager permissionSchemeManager;
    private final PermissionManager permissionManager;
    private final IssueSecurityLevelManager issueSecurityLevelManager;

    @Autowired
    public JiraLuceneQueryUtilities64(final JiraAuthenticationContext authenticationContext,
                                      final IssueSecuritySchemeManager issueSecuritySchemeManager,
                                      final PermissionSchemeManager permissionSchemeManager,
                                      final PermissionManager permissionManager,
                                      final IssueSecurityLevelManager issueSecurityLevelManager) {
        this.authenticationContext = authenticationContext;
        this.issueSecuritySchemeManager = issueSecuritySchemeManager;
        this.permissionSchemeManager = permissionSchemeManager;
        this.permissionManager = permissionManager;
        this.issueSecurityLevelManager = issueSecurityLevelManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Filter getProjectPermissionFilterForCurrentUser() {
        // Created per call rather than injected, so no permission type state carries over between
        // filters.
        PermissionTypeManager permissionTypeManager = new PermissionTypeManager();
        // the same permission type manager fills both permission type parameters
        PermissionQueryFactory permissionQueryFactory =
                new DefaultPermissionQueryFactory(issueSecurityLevelManager,
                        permissionManager,
                        permissionSchemeManager,
                        permissionTypeManager,
                        issueSecuritySchemeManager,
                        permissionTypeManager
                );
        // The permission is given as the BROWSE_PROJECTS project permission key rather than an
        // integer constant.
        Query permissionFilter = permissionQueryFactory.getQuery(authenticationContext.getUser(),
                ProjectPermissions.BROWSE_PROJECTS);
        // Wrapping the query as a QueryWrapperFilter lets it narrow a search's matches without
        // affecting their scores.
        return new QueryWrapperFilter(permissionFilter);
    }
}
