/*
 * Links two issues through IssueLinkServiceBridge812, built on Standin host classes that read and
 * write a database. host() runs once for the whole class: it wires the issue, link and permission
 * managers and services together. It then inserts a fresh user, a project led by that user and two
 * issues in that project. The static fields hold the bridge, the user and both issue ids for every
 * test.
 */
package com.atlassian.rm.common.bridges.jira.issue.link;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.link.IssueLink;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.rm.common.bridges.jira.issue.IssueLinkValidationException;

import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.host.StandinEventPublisher;
import standin.host.StandinPluginAccessor;
import standin.host.jira.Sql;
import standin.host.jira.StandinApplicationProperties;
import standin.host.jira.StandinI18nBeanFactory;
import standin.host.jira.StandinIssueLinkManager;
import standin.host.jira.StandinIssueLinkService;
import standin.host.jira.StandinIssueLinkTypeManager;
import standin.host.jira.StandinIssueManager;
import standin.host.jira.StandinIssueService;
import standin.host.jira.StandinLocaleManager;
import standin.host.jira.StandinPermissionManager;
import standin.host.jira.StandinPrioritySchemeManager;
import standin.host.jira.StandinProjectManager;
import standin.host.jira.StandinUser;
import standin.host.jira.StandinUserManager;
import standin.host.jira.StandinUserPreferencesManager;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * Linking issues through the bridge, against the stand-in host's database (schema standin_test).
 */
public class IssueLinkServiceBridge812Test
{
    /**
     * Link type id passed to every addIssueLink call.
     */
    private static final long BLOCKS = 10000L;

    private static IssueLinkServiceBridge812 bridge;
    private static ApplicationUser user;
    private static long source;
    private static long target;

    @BeforeClass
    public static void host()
    {
        System.setProperty("standin.db.schema", "standin_test");
        final StandinApplicationProperties properties = new StandinApplicationProperties();
        final StandinUserManager userManager = new StandinUserManager();
        final StandinProjectManager projectManager = new StandinProjectManager(userManager);
        final StandinPermissionManager permissionManager = new StandinPermissionManager();
        final IssueManager issueManager = new StandinIssueManager(projectManager);
        final IssueService issueService = new StandinIssueService(issueManager, projectManager, permissionManager, userManager,
                new StandinPrioritySchemeManager(), properties, new StandinI18nBeanFactory(new StandinLocaleManager(properties, new StandinUserPreferencesManager()),
                new StandinPluginAccessor(new StandinEventPublisher())),
                new StandinEventPublisher());
        final StandinIssueLinkManager linkManager = new StandinIssueLinkManager();
        final StandinIssueLinkTypeManager linkTypeManager = new StandinIssueLinkTypeManager();
        // The same link manager and link type manager are given to both the link service and the
        // bridge, so both work on the same instances.
        bridge = new IssueLinkServiceBridge812(properties, new StandinIssueLinkService(issueService, issueManager, linkManager, linkTypeManager,
                permissionManager, properties), linkManager, linkTypeManager, issueService);

        // A random eight-character suffix keeps the user name, and the project key derived from
        // it, apart from rows left by earlier runs in the same schema.
        final String name = "u" + UUID.randomUUID().toString().substring(0, 8);
        // The user goes into both user tables under one name, used as user name, user key and
        // lowercase name.
        Sql.update("INSERT INTO cwd_user (user_name, lower_user_name) VALUES (?, ?)", name, name);
        Sql.update("INSERT INTO app_user (user_key, lower_user_name) VALUES (?, ?)", name, name);
        user = new StandinUser(name, name);
        // The project key is the upper-cased user name, and that user leads the project; RETURNING
        // id hands back the generated id.
        final long project = Sql.insert("INSERT INTO project (pname, pkey, lead) VALUES (?, ?, ?) RETURNING id", name, name.toUpperCase(), name);
        // Both issues belong to that project, with issue numbers 1 and 2.
        source = Sql.insert("INSERT INTO jiraissue (project, issuenum, summary) VALUES (?, 1, 'source') RETURNING id", project);
        target = Sql.insert("INSERT INTO jiraissue (project, issuenum, summary) VALUES (?, 2, 'target') RETURNING id", project);
    }

    @Test
    public void aLinkIsCreatedFromSourceToTargetAndDeletedAgain() throws Exception
    {
        // The link is stored from source to target, and it appears in the target's link list with
        // the source id.
        final long linkId = bridge.addIssueLink(user, source, target, BLOCKS);

        final IssueLink link = bridge.getIssueLinksForIssue(target).get(0);
        assertThat(link.getId()).isEqualTo(linkId);
        assertThat(link.getSourceId()).isEqualTo(source);
        // Deleting returns true the first time and false once the link is already gone; in
        // between, the target has no links.
        assertThat(bridge.deleteIssueLink(user, linkId)).isTrue();
        assertThat(bridge.getIssueLinksForIssue(target)).isEmpty();
        assertThat(bridge.deleteIssueLink(user, linkId)).isFalse();
    }

    @Test
    public void aLinkTheHostRefusesIsAValidationFailure()
    {
        // The host refuses to link an issue to itself, and the bridge reports that refusal as
        // IssueLinkValidationException.
        assertThatThrownBy(() -> bridge.addIssueLink(user, source, source, BLOCKS)).isInstanceOf(IssueLinkValidationException.class);
    }
}
