/*
 * Builds a Lucene filter that limits index matches to what the current user may browse, for
 * versions below 6.4, where the 6.4 variant takes over. It follows the same steps: a
 * DefaultPermissionQueryFactory built per call from the injected managers, a fresh
 * PermissionTypeManager and a ProjectFactory, then a query for the browse permission wrapped in a
 * QueryWrapperFilter. It differs in two ways: the user comes from the JiraApplicationUserAccessor,
 * and the permission is picked by numeric id rather than by key.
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
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.jpo.jira.api.user.JiraApplicationUserAccessor;

import org.apache.lucene.search.Filter;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.QueryWrapperFilter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@SupportedVersions(maxExclusive = "6.4")
public class JiraLuceneQueryUtilitiesLegacyImpl implements JiraLuceneQueryUtilities {

    /**
     * Supplies the current user passed to the permission query, in place of the authentication
     * context the 6.4 variant uses.
     */
    private final JiraApplicationUserAccessor userAccessor;
    private final IssueSecuritySchemeManager issueSecuritySchemeManager;
    private final PermissionSchemeManager permissionSchemeManager;
    private final PermissionManager permissionManager;
    private final IssueSecurityLevelManager issueSecurityLevelManager;
    /**
     * Needed only by the factory constructor in this version range, which takes one more argument
     * than the one used from 6.4 on.
     */
    private final ProjectFactory projectFactory;

    @Autowired
    public JiraLuceneQueryUtilitiesLegacyImpl(JiraApplicationUserAccessor userAccessor,
                                              IssueSecuritySchemeManager issueSecuritySchemeManager,
                                              PermissionSchemeManager permissionSchemeManager,
                                              PermissionManager permissionManager,
                                              IssueSecurityLevelManager issueSecurityLevelManager,
                                              ProjectFactory projectFactory) {
        this.userAccessor = userAccessor;
        this.issueSecuritySchemeManager = issueSecuritySchemeManager;
        this.permissionSchemeManager = permissionSchemeManager;
        this.permissionManager = permissionManager;
        this.issueSecurityLevelManager = issueSecurityLevelManager;
        this.projectFactory = projectFactory;
    }


    @Override
    public Filter getProjectPermissionFilterForCurrentUser() {
        // As in the 6.4 variant, one new PermissionTypeManager instance goes into both slots that
        // take it, and a new factory is built on every call.
        PermissionTypeManager permissionTypeManager = new PermissionTypeManager();
        PermissionQueryFactory permissionQueryFactory = new DefaultPermissionQueryFactory(
                issueSecurityLevelManager,
                permissionManager,
                permissionSchemeManager,
                permissionTypeManager,
                issueSecuritySchemeManager,
                permissionTypeManager,
                projectFactory);


        // 10 is the legacy numeric id of the browse projects permission
        final Query permissionFilter = permissionQueryFactory.getQuery(userAccessor.getCurrentJiraUser(), 10);
        // The wrapped query restricts which documents match without changing their scores.
        return new QueryWrapperFilter(permissionFilter);
    }

}
