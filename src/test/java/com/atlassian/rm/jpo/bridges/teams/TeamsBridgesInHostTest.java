/*
 * Runs the roadmap plug-in's teams bridges inside a launched host. Rows are written through SQL
 * and the teams REST API and then read back through the bridge proxies; each proxy's get() yields
 * the bridge to call. The second test calls ExceptionHandler statically to see how it maps the
 * team plug-in's exceptions, and it needs no host.
 */
package com.atlassian.rm.jpo.bridges.teams;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;
import com.atlassian.rm.jpo.bridges.teams.api.ability.AbilityServiceBridgeProxy;
import com.atlassian.rm.jpo.bridges.teams.api.persons.Person;
import com.atlassian.rm.jpo.bridges.teams.api.persons.PersonServiceBridgeProxy;
import com.atlassian.rm.jpo.bridges.teams.api.resources.Resource;
import com.atlassian.rm.jpo.bridges.teams.api.resources.ResourceServiceBridgeProxy;
import com.atlassian.rm.jpo.bridges.teams.api.skills.CreateSkillRequest;
import com.atlassian.rm.jpo.bridges.teams.api.skills.SkillServiceBridgeProxy;
import com.atlassian.rm.jpo.bridges.teams.impl00.common.ExceptionHandler;
import com.google.common.collect.ImmutableList;

import org.junit.Test;

import standin.host.Launcher;
import standin.host.jira.Sql;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * The roadmap plug-in reaches the team management plug-in through its teams bridges, against the stand-in host's
 * database (schema standin_test).
 */
public class TeamsBridgesInHostTest
{
    @Test
    public void theProxiesChooseThe033BridgesWhichReadWhatTheRestApiWrote() throws Exception
    {
        // Set before the Launcher is built and started; a system property stays set for the rest
        // of the JVM.
        System.setProperty("standin.db.schema", "standin_test");
        // try-with-resources closes the launcher even when an assertion fails.
        try (Launcher launcher = new Launcher())
        {
            launcher.start();
            // Each insert returns the generated ID through RETURNING; later rows and REST paths
            // use these IDs, and the resource row joins the team to the person.
            final long person = Sql.insert("INSERT INTO \"AO_82B313_PERSON\" (\"TITLE\") VALUES ('Erin') RETURNING \"ID\"");
            final long team = Sql.insert("INSERT INTO \"AO_82B313_TEAM\" (\"TITLE\", \"SHAREABLE\") VALUES ('Gamma', FALSE) RETURNING \"ID\"");
            final long resource = Sql.insert("INSERT INTO \"AO_82B313_RESOURCE\" (\"TEAM_ID\", \"PERSON_ID\") VALUES (?, ?) RETURNING \"ID\"", team, person);
            // The absence (start 10, end 20) and the availability (16 weekly hours) are written
            // through the REST API, not SQL, so the reads below must see what that API stored.
            launcher.rest("POST", "/rest/teams-api/1.0/person/" + person + "/absence", "{\"title\": \"Course\", \"start\": 10, \"end\": 20}");
            launcher.rest("POST", "/rest/teams-api/1.0/resource/" + resource + "/availability", "{\"weeklyHours\": 16}");

            // The proxy's chosen bridge is recognised by its package: the class name must contain
            // ".impl00.".
            assertThat(launcher.getBean(AbilityServiceBridgeProxy.class).get().getClass().getName()).contains(".impl00.");
            // An anonymous request with title Testing, not shareable; create returns the new
            // skill's id, and the ability below links the person to that id.
            final long skill = launcher.getBean(SkillServiceBridgeProxy.class).get().create(new CreateSkillRequest()
            {
                @Override
                public String getTitle()
                {
                    return "Testing";
                }

                @Override
                public boolean isShareable()
                {
                    return false;
                }
            });
            final long ability = launcher.getBean(AbilityServiceBridgeProxy.class).get().create(person, skill);

            // getPerson returns an Optional that get() unwraps. The ability is matched as an
            // "id/skillId" string, so ability 7 with skill 3 must read "7/3".
            final Person read = launcher.getBean(PersonServiceBridgeProxy.class).get().getPerson(person).get();
            assertThat(read.getTitle().get()).isEqualTo("Erin");
            assertThat(read.getAbsences()).hasSize(1);
            assertThat(read.getAbsences().get(0).getTitle().get()).isEqualTo("Course");
            assertThat(read.getAbsences().get(0).getEnd()).isEqualTo(20L);
            assertThat(read.getAbilities()).extracting(a -> a.getId() + "/" + a.getSkillId()).containsExactly(ability + "/" + skill);

            // getResources takes a list of ids and returns a map keyed by id; the 16 weekly hours
            // come back as the double 16.0.
            final Resource member = launcher.getBean(ResourceServiceBridgeProxy.class).get().getResources(ImmutableList.of(resource)).get(resource);
            assertThat(member.getTeamId()).isEqualTo(team);
            assertThat(member.getAvailabilities()).extracting(a -> a.getWeeklyHours()).containsExactly(16.0);

            // No person has id -1, so creating an ability for it must fail with the bridge's
            // RelatedEntityNotAvailableException.
            assertThatThrownBy(() -> launcher.getBean(AbilityServiceBridgeProxy.class).get().create(-1, skill))
                    .isInstanceOf(RelatedEntityNotAvailableException.class);
        }
    }

    @Test
    public void theTeamPluginsExceptionsBecomeTheBridgesOwn()
    {
        // Each exception from the team plug-in's com.atlassian.rm.teams.api.common package maps to
        // the bridge api class with the same simple name.
        assertThatThrownBy(() -> ExceptionHandler.handleException(new com.atlassian.rm.teams.api.common.TeamManagementException(new RuntimeException())))
                .isInstanceOf(TeamManagementException.class);
        assertThatThrownBy(() -> ExceptionHandler.handleException(new com.atlassian.rm.teams.api.common.RelatedEntityNotAvailableException("no skill")))
                .isInstanceOf(RelatedEntityNotAvailableException.class);
        assertThatThrownBy(() -> ExceptionHandler.handleException(new com.atlassian.rm.teams.api.common.TeamManagementEntityNotAvailableException()))
                .isInstanceOf(TeamManagementEntityNotAvailableException.class);
        // A PersistenceException is wrapped in TeamManagementException and kept as its cause. A
        // plain IllegalStateException is reported as PluginNotAvailableException.
        assertThatThrownBy(() -> ExceptionHandler.handleException(new PersistenceException("broken")))
                .isInstanceOf(TeamManagementException.class).hasCauseInstanceOf(PersistenceException.class);
        assertThatThrownBy(() -> ExceptionHandler.handleException(new IllegalStateException("no service")))
                .isInstanceOf(PluginNotAvailableException.class);
    }
}
