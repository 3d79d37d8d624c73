/*
 * Supplies JQL auto-complete suggestions for the team field by searching teams whose text matches
 * the typed prefix. Each overload of getPossibleValues funnels into the ApplicationUser version.
 * That version runs findMatchingTeams and then maps each team to a suggestion whose value is the
 * team ID and whose label is the team title. A TeamManagementException is logged and turned into
 * an empty suggestion list, so the editor shows no matches instead of failing.
 */
package com.atlassian.rm.teams.customfields.team.searcher;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.jql.values.ClauseValuesGenerator;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.ApplicationUsers;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.teams.api.common.TeamManagementException;
import com.atlassian.rm.teams.api.team.Team;
import com.atlassian.rm.teams.api.team.TeamSearchService;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.teams.customfields.team.searcher.TeamCustomFieldClauseValueGenerator")
public class TeamCustomFieldClauseValueGenerator implements ClauseValuesGenerator
{
    private static final Log LOGGER = Log.with(TeamCustomFieldClauseValueGenerator.class);

    private final TeamSearchService teamSearchService;

    @Autowired
    public TeamCustomFieldClauseValueGenerator(final TeamSearchService teamSearchService)
    {
        this.teamSearchService = teamSearchService;
    }

    /**
     * Converts the crowd User to an ApplicationUser so both signatures share one code path.
     */
    public Results getPossibleValues(final User searcher, final String jqlClauseName,
                                     final String valuePrefix, final int maxNumResults)
    {
        return getPossibleValues(ApplicationUsers.from(searcher), jqlClauseName, valuePrefix, maxNumResults);
    }

    public Results getPossibleValues(final ApplicationUser searcher, final String jqlClauseName,
                                     final String valuePrefix, final int maxResults)
    {
        try
        {
            // maxResults is passed straight to the search service, which applies the limit.
            return toSearchResults(findMatchingTeams(valuePrefix, maxResults));
        }
        catch (final TeamManagementException e)
        {
            LOGGER.error("Error when finding teams for JQL query auto-suggestion");
            LOGGER.exception(e);
            // A fresh empty list is returned so a failed search looks the same to the caller as a
            // search with no hits.
            return getEmptyResults();
        }
    }

    private List<Team> findMatchingTeams(final String query, final int maxResults) throws TeamManagementException
    {
        // Optional.of throws a NullPointerException for a null prefix, which is not a
        // TeamManagementException and so escapes the catch in getPossibleValues.
        return teamSearchService.findTeams(Optional.of(query), maxResults);
    }

    /**
     * Converts teams to clause value 'results':
     * - team ID as the value of the result record
     * - team title as the displayed string
     */
    private ClauseValuesGenerator.Results toSearchResults(final List<Team> teams)
    {
        return new ClauseValuesGenerator.Results(Lists.newArrayList(Iterables.transform(teams,
                new Function<Team, ClauseValuesGenerator.Result>()
                {
                    @Override
                    public Result apply(final Team team)
                    {
                        // The ID is the value inserted into the query, so a pick of team 42 writes
                        // 42 into the clause, matching the numeric clause type the searcher uses.
                        String id = String.valueOf(team.getId());
                        String title = team.getDescription().getTitle();

                        // First argument is the value placed in the query, second the text shown
                        // in the suggestion list.
                        return new ClauseValuesGenerator.Result(id, title);
                    }
                })));
    }

    private ClauseValuesGenerator.Results getEmptyResults()
    {
        return new ClauseValuesGenerator.Results(Lists.<Result>newArrayList());
    }
}
