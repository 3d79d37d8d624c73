/*
 * Builds a Lucene filter that limits index matches to what the current user may browse, for
 * versions 6.4 and up. On each call it assembles a DefaultPermissionQueryFactory from the injected
 * issue-security and permission managers plus a fresh PermissionTypeManager. It then asks the
 * factory for the browse-projects query for the user from the authentication context and wraps
 * that query in a QueryWrapperFilter. The legacy variant covers versions below 6.4.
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

@Component
@SupportedVersions(minInclusive = "6.4")
public class JiraLuceneQueryUtilities64Impl implements JiraLuceneQueryUtilities {

    /**
     * Supplies the user whose permissions shape the filter, read anew on each call.
     */
    private final JiraAuthenticationContext authenticationContext;

    private final IssueSecuritySchemeManager issueSecuritySchemeManager;
    private final PermissionSchemeManager permissionSchemeManager;
    private final PermissionManager permissionManager;
    private final IssueSecurityLevelManager issueSecurityLevelManager;

    @Autowired
    public JiraLuceneQueryUtilities64Impl(JiraAuthenticationContext authenticationContext,
                                          IssueSecuritySchemeManager issueSecuritySchemeManager,
                                          PermissionSchemeManager permissionSchemeManager,
                                          PermissionManager permissionManager,
                                          IssueSecurityLevelManager issueSecurityLevelManager) {
        this.authenticationContext = authenticationContext;
        this.issueSecuritySchemeManager = issueSecuritySchemeManager;
        this.permissionSchemeManager = permissionSchemeManager;
        this.permissionManager = permissionManager;
        this.issueSecurityLevelManager = issueSecurityLevelManager;
    }


    @Override
    public Filter getProjectPermissionFilterForCurrentUser() {
        // One PermissionTypeManager instance fills both constructor slots that take it.
        PermissionTypeManager permissionTypeManager = new PermissionTypeManager();
        PermissionQueryFactory permissionQueryFactory = new DefaultPermissionQueryFactory(
                issueSecurityLevelManager,
                permissionManager,
                permissionSchemeManager,
                permissionTypeManager,
                issueSecuritySchemeManager,
                permissionTypeManager);

        // This variant selects the permission by the ProjectPermissions.BROWSE_PROJECTS key, where
        // the legacy variant passes a numeric id.
        final Query permissionFilter = permissionQueryFactory.getQuery(authenticationContext.getUser(), ProjectPermissions.BROWSE_PROJECTS);
        // QueryWrapperFilter lets the permission query act as a filter, which restricts which
        // documents match without adding to their scores.
        return new QueryWrapperFilter(permissionFilter);
    }

}
