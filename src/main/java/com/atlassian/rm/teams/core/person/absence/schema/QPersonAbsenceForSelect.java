/*
 * Select-side model of ABSENCE whose person, title and date expressions carry labels prefixed by
 * the alias, while id() is the base path's unlabelled column. PersonAbsencePersistence selects
 * getAllColumns of this model from the plain QPersonAbsence of the same alias. fromTuple then
 * reads each value back from the Tuple through these same getters.
 */
package com.atlassian.rm.teams.core.person.absence.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.QSelectable;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.NumberExpression;
import com.querydsl.core.types.dsl.StringExpression;

/**
 * Select-side view of ABSENCE: the columns but the id are aliased "&lt;alias&gt;_&lt;column&gt;", so the rows of a join
 * with other tables keep them apart.
 */
public class QPersonAbsenceForSelect extends PluginRelationalPathBase<QPersonAbsenceForSelect> implements QSelectable
{
    private final NumberExpression<Long> personId;
    private final StringExpression title;
    private final NumberExpression<Long> start;
    private final NumberExpression<Long> end;

    QPersonAbsenceForSelect(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QPersonAbsenceForSelect.class, PluginTableNamePrefix.TEAM_MANAGEMENT, alias, "ABSENCE");
        // Built in the constructor rather than in field initialisers because the label needs the
        // alias parameter; with alias "personabsence" this gives personabsence_person_id.
        personId = createNumber("PERSON_ID", Long.class).as(alias + "_person_id");
        title = createString("TITLE").as(alias + "_title");
        start = createNumber("START_DATE", Long.class).as(alias + "_start_date");
        end = createNumber("END_DATE", Long.class).as(alias + "_end_date");
    }

    public NumberExpression<Long> personId()
    {
        return personId;
    }

    public StringExpression title()
    {
        return title;
    }

    public NumberExpression<Long> start()
    {
        return start;
    }

    public NumberExpression<Long> end()
    {
        return end;
    }

    @Override
    public Expression<?>[] getAllColumns()
    {
        // Must hold the very expressions fromTuple reads through id(), title(), start() and end(),
        // or those lookups would not find their values.
        return new Expression<?>[] {id(), personId, title, start, end};
    }
}
