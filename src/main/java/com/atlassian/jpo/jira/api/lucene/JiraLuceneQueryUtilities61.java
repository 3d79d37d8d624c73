/*
 * Builds a Lucene filter that keeps only issues the current user may browse, for Jira below 6.4.
 * On every call it creates a new DefaultPermissionQueryFactory from the injected security and
 * permission managers, the project factory and a fresh PermissionTypeManager. It asks that factory
 * for a query for the current user and the Permissions.BROWSE constant, then wraps the query in a
 * QueryWrapperFilter. Nothing is cached, so each filter reflects the user and permission data at
 * the moment of the call.
 */
package com.atlassian.jpo.jira.api.lucene;

import com.atlassian.jira.issue.search.parameters.lucene.DefaultPermissionQueryFactory;
import com.atlassian.jira.issue.search.parameters.lucene.PermissionQueryFactory;
import com.atlassian.jira.issue.security.IssueSecurityLevelManager;
import com.atlassian.jira.issue.security.IssueSecuritySchemeManager;
import com.atlassian.jira.permission.PermissionSchemeManager;
import com.atlassian.jira.permission.PermissionTypeManager;
import com.atlassian.jira.project.ProjectFactory;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.Permissions;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.jpo.jira.api.user.JiraApplicationUserAccessor;

import org.apache.lucene.search.Filter;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.QueryWrapperFilter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implementation of the jira lucene query utility service for JIRA versions before 6.4.
 */
@Component
@SupportedVersions(maxExclusive = "6.4")
public class JiraLuceneQueryUtilities61 implements JiraLuceneQueryUtilities {
    /**
     * Supplies the current user, read anew on every call instead of being stored.
     */
    private final JiraApplicationUserAccessor userAccessor;

    /**
     * This manager and the four fields below are held only to be handed to the permission query
     * factory built on each call.
     */
    private final IssueSecuritySchemeManager issueSecuritySchemeManager;
    private final PermissionSchemeManager permissionSchemeManager;
    private final PermissionManager permissionManager;
    private final IssueSecurityLevelManager issueSecurityLevelManager;
    private final ProjectFactory projectFactory;

    /**
     * All six collaborators are injected together; none is optional, since each is a constructor
     * argument of the query factory.
     */
    @Autowired
    public JiraLuceneQueryUtilities61(final JiraApplicationUserAccessor userAccessor,
                                      final IssueSecuritySchemeManager issueSecuritySchemeManager,
                                      final PermissionSchemeManager permissionSchemeManager,
                                      final PermissionManager permissionManager,
                                      final IssueSecurityLevelManager issueSecurityLevelManager,
                                      final ProjectFactory projectFactory) {
        this.userAccessor = userAccessor;
        this.issueSecuritySchemeManager = issueSecuritySchemeManager;
        this.permissionSchemeManager = permissionSchemeManager;
        this.permissionManager = permissionManager;
        this.issueSecurityLevelManager = issueSecurityLevelManager;
        this.projectFactory = projectFactory;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Filter getProjectPermissionFilterForCurrentUser() {
        //noinspection deprecation
        PermissionTypeManager permissionTypeManager = new PermissionTypeManager();
        // the same permission type manager fills both permission type parameters
        PermissionQueryFactory permissionQueryFactory =
                new DefaultPermissionQueryFactory(issueSecurityLevelManager,
                        permissionManager,
                        permissionSchemeManager,
                        permissionTypeManager,
                        issueSecuritySchemeManager,
                        permissionTypeManager,
                        projectFactory);
        // The query is built for whoever is current at call time, so the returned filter should
        // not be reused for another user.
        Query permissionFilter = permissionQueryFactory.getQuery(userAccessor.getCurrentJiraUser(), Permissions.BROWSE);
        // QueryWrapperFilter turns the query into a Filter, so it restricts which issues match
        // without adding to their scores.
        return new QueryWrapperFilter(permissionFilter);
    }
}
