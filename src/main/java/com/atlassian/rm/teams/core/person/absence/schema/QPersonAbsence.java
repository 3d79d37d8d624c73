/*
 * Describes the ABSENCE table to Querydsl: the inherited id, the owning PERSON_ID, an optional
 * TITLE, and START_DATE and END_DATE held as Long numbers. PersonAbsencePersistence filters,
 * orders and inserts through these paths. getFkFor tells cascading deletes that PERSON_ID links an
 * absence to a QPerson, which is how a person's absences are removed together. The constructor is
 * package-private, so instances come from QPersonAbsenceFactory.
 */
package com.atlassian.rm.teams.core.person.absence.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.CascadingQEntity;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.common.persistence.QSelectable;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.atlassian.rm.teams.core.person.schema.QPerson;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.NumberExpression;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * Query model of the ABSENCE table: the times persons are away.
 */
public class QPersonAbsence extends PluginRelationalPathBase<QPersonAbsence> implements CascadingQEntity<QPersonAbsence>, QSelectable
{
    private final NumberPath<Long> personId = createNumber("PERSON_ID", Long.class);
    private final StringPath title = createString("TITLE");
    /**
     * The Java names start and end map to the columns START_DATE and END_DATE; they hold the same
     * long values DefaultPersonAbsence checks.
     */
    private final NumberPath<Long> start = createNumber("START_DATE", Long.class);
    private final NumberPath<Long> end = createNumber("END_DATE", Long.class);

    QPersonAbsence(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QPersonAbsence.class, PluginTableNamePrefix.TEAM_MANAGEMENT, alias, "ABSENCE");
    }

    public NumberPath<Long> personId()
    {
        return personId;
    }

    public StringPath title()
    {
        return title;
    }

    public NumberPath<Long> start()
    {
        return start;
    }

    public NumberPath<Long> end()
    {
        return end;
    }

    @Override
    public NumberExpression<Long> getFkFor(final Class<? extends QEntity> entity)
    {
        // Only QPerson has a key here; any other class, QSkill included, throws
        // IllegalArgumentException, so cascades must not ask ABSENCE about other parents.
        if (QPerson.class.equals(entity))
        {
            return personId;
        }
        throw new IllegalArgumentException("ABSENCE has no foreign key for " + entity);
    }

    @Override
    public Expression<?>[] getAllColumns()
    {
        // Lists the plain, unlabelled columns; the reads in PersonAbsencePersistence select the
        // ForSelect version instead.
        return new Expression<?>[] {id(), personId, title, start, end};
    }
}
