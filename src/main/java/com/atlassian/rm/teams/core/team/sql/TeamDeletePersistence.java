/*
 * Spring component that deletes TEAM rows through BaseDeletePersistence over the QTeam model.
 * Resource delete persistence is the only cascading delete it registers, so removing a team also
 * goes through the deletion of its resources.
 */
package com.atlassian.rm.teams.core.team.sql;

import com.atlassian.rm.common.persistence.BaseDeletePersistence;
import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.teams.core.resource.ResourceDeletePersistence;
import com.atlassian.rm.teams.core.team.schema.QTeam;
import com.atlassian.rm.teams.core.team.schema.QTeamFactory;
import com.google.common.collect.ImmutableList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Deletes a team with its resources.
 */
@Component("com.atlassian.rm.teams.core.team.sql.TeamDeletePersistence")
public class TeamDeletePersistence extends BaseDeletePersistence<QTeam>
{
    @Autowired
    public TeamDeletePersistence(final QTeamFactory teams, final DatabaseProvider databaseProvider, final ResourceDeletePersistence resources)
    {
        // The cascade list is immutable, fixed at construction and holds one entry, the resources.
        super(teams, databaseProvider, ImmutableList.<CascadingDeletePersistence>of(resources));
    }
}
