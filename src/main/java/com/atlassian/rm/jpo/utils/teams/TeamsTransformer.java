/*
 * Builds target teams from source teams, keyed by source team id, with the caller's configuration
 * doing every read and every construction. For each source team it walks the team's resources and
 * looks up each resource's person by source person id in a cache shared across all teams of the
 * call. The target user and person are made only the first time an id is seen, so a person in
 * three teams is made once and all three target resources get the same object. Resources are made
 * before their team, which receives them as a list in source order.
 */
package com.atlassian.rm.jpo.utils.teams;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

/**
 * Makes teams of one kind from teams of another, resource by resource; a person who is in several teams is made once
 * and shared by their resources.
 */
public final class TeamsTransformer
{
    private TeamsTransformer()
    {
    }

    /**
     * A DataValidationException from any configuration call ends the whole transform, and nothing
     * made so far is returned.
     */
    public static <ST, SR, SP, SU, TT, TR, TP, TU> Map<Long, TT> transform(final Map<Long, ST> sourceTeams,
            final TeamsTransformationConfiguration<ST, SR, SP, SU, TT, TR, TP, TU> configuration) throws DataValidationException
    {
        // Lives for one transform call, so persons are shared between teams within a call but not
        // between calls.
        final Map<Long, TP> persons = Maps.newHashMap();
        final Map<Long, TT> teams = Maps.newHashMap();
        for (final ST sourceTeam : sourceTeams.values())
        {
            final List<TR> resources = Lists.newArrayList();
            for (final SR sourceResource : configuration.getSourceResources(sourceTeam))
            {
                final SP sourcePerson = configuration.getSourcePerson(sourceResource);
                final long personId = configuration.getSourcePersonId(sourcePerson);
                // A person id seen before reuses the stored person, so createTargetJiraUser and
                // createTargetPerson run once per id.
                TP person = persons.get(personId);
                if (person == null)
                {
                    person = configuration.createTargetPerson(sourcePerson,
                            configuration.createTargetJiraUser(configuration.getSourceJiraUser(sourcePerson)));
                    persons.put(personId, person);
                }
                resources.add(configuration.createTargetResource(sourceResource, person));
            }
            // Two source teams with the same id leave only the one that comes later in the source
            // map's iteration order.
            teams.put(configuration.getSourceTeamId(sourceTeam), configuration.createTargetTeam(sourceTeam, resources));
        }
        return teams;
    }
}
