/*
 * Calls the public REST API for people, skills and resources through launcher.rest, which returns
 * a status line, a newline and then the body, if there is one. Rows that an endpoint only reads,
 * such as people, skills, teams and resources, are inserted directly with SQL, and some results
 * are checked back in the tables. One launcher is started in start() and shared by every test. The
 * tests don't clean up after themselves, except that the paging test first empties the person
 * table and the tables around it.
 */
package com.atlassian.rm.teams.publicapi;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.host.Launcher;
import standin.host.jira.Sql;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The team management plug-in's public REST API (rest job), against the stand-in host's database (schema standin_test).
 */
public class TeamsRestInHostTest
{
    /**
     * Base paths that the tests append ids and actions to.
     */
    private static final String PERSON = "/rest/teams-api/1.0/person/";
    private static final String RESOURCE = "/rest/teams-api/1.0/resource/";

    private static Launcher launcher;

    @BeforeClass
    public static void start()
    {
        System.setProperty("standin.db.schema", "standin_test");
        launcher = new Launcher();
        launcher.start();
    }

    @AfterClass
    public static void stop()
    {
        launcher.close();
    }

    @Test
    public void absencesAreListedAddedAndDeletedAndABadBodyOrAnUnknownPersonGetsTheApisError()
    {
        final long person = person("Ada");
        // A person made a moment ago has an empty absence list.
        assertThat(launcher.rest("GET", PERSON + person + "/absences", null)).isEqualTo("200 OK\n[]");

        final String created = launcher.rest("POST", PERSON + person + "/absence", "{\"title\": \"Holiday\", \"start\": 1000, \"end\": 2000}");
        // The new id is the body after "200 OK\n"; for example, "200 OK\n42" gives 42.
        final long absence = Long.parseLong(created.substring("200 OK\n".length()));
        assertThat(launcher.rest("GET", PERSON + person + "/absences", null))
                .isEqualTo("200 OK\n[{\"id\":" + absence + ",\"title\":\"Holiday\",\"start\":1000,\"end\":2000}]");

        // An end before the start gets a 400 whose message names both values. Missing dates and
        // the unknown property "from" also get 400.
        assertThat(launcher.rest("POST", PERSON + person + "/absence", "{\"start\": 2000, \"end\": 1000}"))
                .isEqualTo("400 Bad Request\n{\"errorCode\":\"BAD_REQUEST\",\"message\":\"absence ends (1000) before it starts (2000)\"}");
        assertThat(launcher.rest("POST", PERSON + person + "/absence", "{\"title\": \"no dates\"}")).startsWith("400 Bad Request");
        assertThat(launcher.rest("POST", PERSON + person + "/absence", "{\"from\": 1}")).startsWith("400 Bad Request\n\"Unrecognized field");
        // For an unknown person, POST gets a 404 with an error body, while GET gets a bare 404.
        assertThat(launcher.rest("POST", PERSON + "-1/absence", "{\"start\": 1, \"end\": 2}"))
                .isEqualTo("404 Not Found\n{\"errorCode\":\"NOT_FOUND\",\"message\":\"No person -1\"}");
        assertThat(launcher.rest("GET", PERSON + "-1/absences", null)).isEqualTo("404 Not Found");

        assertThat(launcher.rest("DELETE", PERSON + "absence/" + absence, null)).isEqualTo("200 OK");
        // Deleting the same absence a second time gets 404, so the delete can succeed only once.
        assertThat(launcher.rest("DELETE", PERSON + "absence/" + absence, null)).isEqualTo("404 Not Found");
        assertThat(launcher.rest("GET", PERSON + person + "/absences", null)).isEqualTo("200 OK\n[]");
    }

    @Test
    public void aSkillIsGivenOnceAndTakenAwayOnlyFromThePersonWhoHasIt()
    {
        final long person = person("Brian");
        final long other = person("Chen");
        final long skill = Sql.insert("INSERT INTO \"AO_82B313_SKILL\" (\"TITLE\", \"SHAREABLE\") VALUES ('Java', TRUE) RETURNING \"ID\"");

        final String added = launcher.rest("PUT", PERSON + person + "/skill/" + skill, null);
        // A second PUT of the same skill returns the same body, so the person keeps one ability
        // with one id.
        assertThat(launcher.rest("PUT", PERSON + person + "/skill/" + skill, null)).isEqualTo(added);
        final long ability = Long.parseLong(added.substring("200 OK\n".length()));
        assertThat(launcher.rest("GET", PERSON + person + "/abilities", null))
                .isEqualTo("200 OK\n[{\"id\":" + ability + ",\"skillId\":" + skill + ",\"personId\":" + person + "}]");
        assertThat(launcher.rest("PUT", PERSON + person + "/skill/-1", null)).startsWith("404 Not Found");

        // Deleting through a person who lacks the skill gets 404 and leaves the ability in place.
        assertThat(launcher.rest("DELETE", PERSON + other + "/skill/" + skill, null)).isEqualTo("404 Not Found");
        assertThat(launcher.rest("DELETE", PERSON + person + "/skill/" + skill, null)).isEqualTo("200 OK");
        assertThat(launcher.rest("GET", PERSON + person + "/abilities", null)).isEqualTo("200 OK\n[]");
    }

    @Test
    public void theSimpleListIsPagedByIdOrSelectsIdsButNotBoth()
    {
        // Empties these tables, deleting from the person table last, so the list below holds
        // exactly the three people made here.
        Sql.update("DELETE FROM \"AO_82B313_ABSENCE\"");
        Sql.update("DELETE FROM \"AO_82B313_ABILITY\"");
        Sql.update("DELETE FROM \"AO_82B313_AVAILABILITY\"");
        Sql.update("DELETE FROM \"AO_82B313_RESOURCE\"");
        Sql.update("DELETE FROM \"AO_82B313_PERSON\"");
        final long first = person("First");
        final long second = person("Second");
        final long third = person("Third");

        // With no parameters only First comes back. With size=2, page 2 holds just Third and page
        // 3 is empty. Page 0 is refused with 400.
        assertThat(launcher.rest("GET", PERSON + "simple", null)).isEqualTo("200 OK\n[{\"id\":" + first + ",\"title\":\"First\"}]");
        assertThat(launcher.rest("GET", PERSON + "simple?page=2&size=2", null)).isEqualTo("200 OK\n[{\"id\":" + third + ",\"title\":\"Third\"}]");
        assertThat(launcher.rest("GET", PERSON + "simple?page=3&size=2", null)).isEqualTo("200 OK\n[]");
        assertThat(launcher.rest("GET", PERSON + "simple?size=3", null)).contains("\"First\"", "\"Second\"", "\"Third\"");
        assertThat(launcher.rest("GET", PERSON + "simple?page=0", null)).startsWith("400 Bad Request");
        // ids selects exactly those people. Giving both page and ids is refused with 400.
        assertThat(launcher.rest("GET", PERSON + "simple?ids=" + second + "&ids=" + third, null))
                .isEqualTo("200 OK\n[{\"id\":" + second + ",\"title\":\"Second\"},{\"id\":" + third + ",\"title\":\"Third\"}]");
        assertThat(launcher.rest("GET", PERSON + "simple?page=1&ids=" + first, null)).startsWith("400 Bad Request\n{\"errorCode\":\"BAD_REQUEST\"");
    }

    @Test
    public void anAvailabilityIsAddedToAResourceAndDeletedOnlyThroughIt()
    {
        final long team = Sql.insert("INSERT INTO \"AO_82B313_TEAM\" (\"TITLE\", \"SHAREABLE\") VALUES ('Alpha', TRUE) RETURNING \"ID\"");
        // The resource row ties a new person to the team with 40 weekly hours.
        final long resource = Sql.insert("INSERT INTO \"AO_82B313_RESOURCE\" (\"TEAM_ID\", \"PERSON_ID\", \"WEEKLY_HOURS\") VALUES (?, ?, 40) RETURNING \"ID\"",
                team, person("Dana"));

        final String created = launcher.rest("POST", RESOURCE + resource + "/availability", "{\"startDate\": 100, \"endDate\": 200, \"weeklyHours\": 20}");
        final long availability = Long.parseLong(created.substring("200 OK\n".length()));
        // Checking by both id and RESOURCE_ID shows that the availability belongs to this resource
        // and that 20 was stored as 20.0.
        final Double hours = Sql.one("SELECT \"WEEKLY_HOURS\" FROM \"AO_82B313_AVAILABILITY\" WHERE \"ID\" = ? AND \"RESOURCE_ID\" = ?",
                rs -> rs.getDouble(1), availability, resource);
        assertThat(hours).isEqualTo(20.0);

        // Reversed dates, negative hours and a body missing fields all get 400, and an unknown
        // resource gets 404.
        assertThat(launcher.rest("POST", RESOURCE + resource + "/availability", "{\"startDate\": 200, \"endDate\": 100, \"weeklyHours\": 20}"))
                .startsWith("400 Bad Request");
        assertThat(launcher.rest("POST", RESOURCE + resource + "/availability", "{\"weeklyHours\": -1}")).startsWith("400 Bad Request");
        assertThat(launcher.rest("POST", RESOURCE + resource + "/availability", "{\"startDate\": 100}")).startsWith("400 Bad Request");
        assertThat(launcher.rest("POST", RESOURCE + "-1/availability", "{\"weeklyHours\": 8}")).startsWith("404 Not Found");

        // A delete through a different resource id (resource + 1) gets 404. Only the owning
        // resource can delete the availability, and only once.
        assertThat(launcher.rest("DELETE", RESOURCE + (resource + 1) + "/availability/" + availability, null)).isEqualTo("404 Not Found");
        assertThat(launcher.rest("DELETE", RESOURCE + resource + "/availability/" + availability, null)).isEqualTo("200 OK");
        assertThat(launcher.rest("DELETE", RESOURCE + resource + "/availability/" + availability, null)).isEqualTo("404 Not Found");
    }

    /**
     * Inserts a person row with the given title and returns its generated id.
     */
    static long person(final String title)
    {
        return Sql.insert("INSERT INTO \"AO_82B313_PERSON\" (\"TITLE\") VALUES (?) RETURNING \"ID\"", title);
    }
}
