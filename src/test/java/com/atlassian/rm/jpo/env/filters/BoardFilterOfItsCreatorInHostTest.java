/*
 * Runs the plug-in inside the host started by Launcher, against the standin_test schema. A user is
 * written straight into app_user and cwd_user, logged in, and used to create a scrum project
 * through the agile bridge. EnvironmentFilterService is then searched by the name of the board's
 * filter.
 */
package com.atlassian.rm.jpo.env.filters;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.rm.common.bridges.agile.project.AgileProjectServiceBridgeProxy;
import com.google.common.base.Optional;

import java.util.UUID;

import org.junit.Test;

import standin.host.Launcher;
import standin.host.jira.Sql;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * A user whose name is not their key creates an agile project through the plug-in's bridge; the filter of its board
 * is theirs, and the plug-in's filter service finds it as that user.
 */
public class BoardFilterOfItsCreatorInHostTest
{
    @Test
    public void theCreatorFindsTheFilterOfTheBoardTheyCreated() throws Exception
    {
        // Set before the launcher is created and started, so the host runs against this schema.
        System.setProperty("standin.db.schema", "standin_test");
        try (Launcher launcher = new Launcher())
        {
            launcher.start();
            // A random eight-character suffix keeps the project key, user name and filter name
            // distinct from rows left by earlier runs in the same schema.
            final String key = "B" + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
            // The user key is 'jirauser-' plus the suffix and the name is 'carol.' plus it, so key
            // and name differ. app_user maps the key to the lowercase name, and cwd_user holds the
            // mixed-case name.
            Sql.update("INSERT INTO app_user (user_key, lower_user_name) VALUES (?, ?)", "jirauser-" + key, "carol." + key.toLowerCase());
            Sql.update("INSERT INTO cwd_user (user_name, lower_user_name) VALUES (?, ?)", "Carol." + key, "carol." + key.toLowerCase());
            final ApplicationUser carol = launcher.getBean(UserManager.class).getUserByName("Carol." + key);
            launcher.getBean(JiraAuthenticationContext.class).setLoggedInUser(carol);

            launcher.getBean(AgileProjectServiceBridgeProxy.class).get().createScrumProject(carol, "Carol's project", key, "", carol.getName(), null, null, null);

            // containsExactly also proves that the name search returns no other filter; because
            // the suffix is unique, no earlier run's filter can match.
            assertThat(launcher.getBean(EnvironmentFilterService.class).findFilters(Optional.of("Filter for " + key + " board")))
                    .extracting(JiraFilter::getName).containsExactly("Filter for " + key + " board");
        }
    }
}
