/*
 * Serves skill reads and changes by running each SkillPersistence call inside a persistence
 * function on a connection from the database provider. Most methods go through
 * TeamManagementPersistence.run, which supplies the connection and whose checked failures reach
 * callers as TeamManagementException. update instead calls the provider directly, rethrowing the
 * not-available exception unchanged and wrapping every other failure. The service holds no state
 * beyond its two injected collaborators.
 */
package com.atlassian.rm.teams.core.skill;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.PersistenceFunction;
import com.atlassian.rm.teams.api.common.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.teams.api.common.TeamManagementException;
import com.atlassian.rm.teams.api.skill.Skill;
import com.atlassian.rm.teams.api.skill.SkillDescription;
import com.atlassian.rm.teams.api.skill.SkillService;
import com.atlassian.rm.teams.api.skill.UpdateSkillRequest;
import com.atlassian.rm.teams.core.TeamManagementPersistence;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.teams.core.skill.DefaultSkillService")
public class DefaultSkillService implements SkillService
{
    private final DatabaseProvider databaseProvider;
    private final SkillPersistence skillPersistence;

    @Autowired
    public DefaultSkillService(final DatabaseProvider databaseProvider, final SkillPersistence skillPersistence)
    {
        this.databaseProvider = databaseProvider;
        this.skillPersistence = skillPersistence;
    }

    @Override
    public List<Skill> getSkills(final Set<Long> ids) throws TeamManagementException
    {
        // The id set is handed over as is. The returned list can be shorter than the set, since
        // unknown ids yield no entry.
        return TeamManagementPersistence.run(databaseProvider, new PersistenceFunction<List<Skill>>()
        {
            @Override
            public List<Skill> apply(final ConnectionAdapter connection) throws Exception
            {
                return skillPersistence.getSubSet(connection, ids);
            }
        });
    }

    @Override
    public long addSkill(final SkillDescription description) throws TeamManagementException
    {
        return TeamManagementPersistence.run(databaseProvider, new PersistenceFunction<Long>()
        {
            @Override
            public Long apply(final ConnectionAdapter connection) throws Exception
            {
                // add works on lists, so the single description goes in a one-element list and the
                // first returned id is the new skill's; a result of [42] gives 42.
                return skillPersistence.add(connection, ImmutableList.of(description)).get(0);
            }
        });
    }

    @Override
    public boolean removeSkill(final long id) throws TeamManagementException
    {
        return TeamManagementPersistence.run(databaseProvider, new PersistenceFunction<Boolean>()
        {
            @Override
            public Boolean apply(final ConnectionAdapter connection) throws Exception
            {
                // Deletes whether or not the skill is shared, unlike removeSkillIfNotShared. The
                // boolean comes straight from SkillPersistence.delete.
                return skillPersistence.delete(id, connection);
            }
        });
    }

    @Override
    public boolean removeSkillIfNotShared(final long id) throws TeamManagementException
    {
        return TeamManagementPersistence.run(databaseProvider, new PersistenceFunction<Boolean>()
        {
            @Override
            public Boolean apply(final ConnectionAdapter connection) throws Exception
            {
                // The sharing check happens inside deleteIfNotShared, and a false answer reaches
                // the caller unchanged.
                return skillPersistence.deleteIfNotShared(id, connection);
            }
        });
    }

    /**
     * Fails with TeamManagementEntityNotAvailableException when there is no skill of this id.
     */
    @Override
    public void update(final long id, final UpdateSkillRequest request) throws TeamManagementException, TeamManagementEntityNotAvailableException
    {
        try
        {
            // The connection comes from the provider itself rather than through
            // TeamManagementPersistence.run, so exceptions arrive here unwrapped and can be sorted
            // by type.
            databaseProvider.run(new PersistenceFunction<Void>()
            {
                @Override
                public Void apply(final ConnectionAdapter connection) throws Exception
                {
                    skillPersistence.update(connection, id, request);
                    return null;
                }
            });
        }
        catch (final TeamManagementEntityNotAvailableException e)
        {
            // Caught before the general handler, so callers still receive this exception type
            // rather than a wrapper around it.
            throw e;
        }
        catch (final Exception e)
        {
            // Every other failure, unchecked ones included, ends here with its cause kept.
            throw new TeamManagementException(e);
        }
    }
}
