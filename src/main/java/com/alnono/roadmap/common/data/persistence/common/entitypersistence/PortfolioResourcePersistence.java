/*
 * Looks up a team member by id and returns just the external id of the person behind it, joined in
 * from the person table.
 */
package com.alnono.roadmap.common.data.persistence.common.entitypersistence;

import com.alnono.roadmap.common.data.entities.teams.IResource;
import com.alnono.roadmap.common.data.persistence.common.PortfolioDatabase;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The members of the plans' teams (table AO_A415DF_RESOURCE) and the people they are (AO_A415DF_PERSON).
 */
@Component
public class PortfolioResourcePersistence
{
    private final PortfolioDatabase database;

    @Autowired
    public PortfolioResourcePersistence(final PortfolioDatabase database)
    {
        this.database = database;
    }

    /**
     * The resource, or null.
     */
    public IResource get(final String resourceId) throws PersistenceException
    {
        // The inner join finds no row, and the method returns null, both for an unknown resource
        // and for one whose person row is missing.
        return database.one("SELECT p.external_id FROM ao_a415df_resource r JOIN ao_a415df_person p ON p.id = r.person_id WHERE r.id = ?", rs ->
        {
            final Optional<String> externalId = Optional.fromNullable(rs.getString(1));
            // Two nested lambdas: the outer one is the IResource, whose getPerson returns the
            // inner IPerson, whose getExternalId returns the captured Optional. A null column
            // becomes absent.
            return (IResource) () -> () -> externalId;
        }, Long.valueOf(resourceId));
    }
}
