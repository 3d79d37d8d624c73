/*
 * Checks two rules that IssueServiceBridge812 adds on top of the host's IssueService, with the
 * service, the permission manager and the i18n factory all mocked. The constructor makes every
 * message lookup return its key. Each test stubs the host as succeeding, so any failure seen comes
 * from the bridge.
 */
package com.atlassian.rm.common.bridges.jira.issue;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.issue.IssueInputParameters;
import com.atlassian.jira.issue.IssueInputParametersImpl;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.util.SimpleErrorCollection;

import java.util.Collections;

import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * The bridge hides archived issues, and setting fix versions needs the resolve permission.
 */
public class IssueServiceBridge812Test
{
    private final IssueService issueService = mock(IssueService.class);
    private final PermissionManager permissionManager = mock(PermissionManager.class);
    private final I18nHelper.BeanFactory i18nFactory = mock(I18nHelper.BeanFactory.class);
    private final ApplicationUser user = mock(ApplicationUser.class);
    private final MutableIssue issue = mock(MutableIssue.class);
    private final IssueServiceBridge812 bridge = new IssueServiceBridge812(issueService, permissionManager, i18nFactory);

    public IssueServiceBridge812Test()
    {
        final I18nHelper i18n = mock(I18nHelper.class);
        // Echoing the key as the translated text keeps messages predictable without loading any
        // resource bundle.
        when(i18n.getText(anyString())).then(invocation -> invocation.getArgument(0));
        when(i18nFactory.getInstance(any(ApplicationUser.class))).thenReturn(i18n);
    }

    @Test
    public void anArchivedIssueReadsAsNotFound()
    {
        when(issue.isArchived()).thenReturn(true);
        // The host returns the archived issue as a valid result; the bridge turns it into an
        // invalid one with no issue and a NOT_FOUND reason.
        when(issueService.getIssue(user, 10000L)).thenReturn(new IssueService.IssueResult(issue));

        final IssueService.IssueResult result = bridge.getIssue(user, 10000L);

        assertThat(result.isValid()).isFalse();
        assertThat(result.getIssue()).isNull();
        assertThat(result.getErrorCollection().getReasons()).containsExactly(ErrorCollection.Reason.NOT_FOUND);
    }

    @Test
    public void fixVersionsNeedTheResolvePermissionOnlyWhenTheyAreSet()
    {
        final IssueInputParameters withFixVersions = new IssueInputParametersImpl().setFixVersionIds(10001L);
        final IssueInputParameters withoutFixVersions = new IssueInputParametersImpl().setSummary("summary");
        // Mockito matches these stubs by argument equality, and the same parameter objects are
        // passed to the bridge, so each stub is hit.
        when(issueService.validateCreate(user, withFixVersions)).thenReturn(valid());
        when(issueService.validateCreate(user, withoutFixVersions)).thenReturn(valid());
        // The resolve-issues permission is denied, so only the create that sets fix versions gets
        // an error, keyed fixVersions; the create without them stays valid.
        when(permissionManager.hasPermission(ProjectPermissions.RESOLVE_ISSUES, issue, user)).thenReturn(false);

        assertThat(bridge.validateCreate(user, withFixVersions).getErrorCollection().getErrors()).containsOnlyKeys("fixVersions");
        assertThat(bridge.validateCreate(user, withoutFixVersions).isValid()).isTrue();
    }

    /**
     * A valid create result for the mocked issue, with no errors and no extra properties.
     */
    private IssueService.CreateValidationResult valid()
    {
        return new IssueService.CreateValidationResult(issue, new SimpleErrorCollection(), Collections.<String, Object>emptyMap());
    }
}
