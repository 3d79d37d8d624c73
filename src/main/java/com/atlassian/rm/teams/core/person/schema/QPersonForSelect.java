/*
 * A second query model over the same person table, used for selects. Each non-id column is built
 * once in the constructor with a label derived from the alias, and the getters return those
 * labeled expressions rather than plain paths.
 */
package com.atlassian.rm.teams.core.person.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.QSelectable;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.NumberExpression;
import com.querydsl.core.types.dsl.StringExpression;

/**
 * Select-side view of PERSON: the columns but the id are aliased "&lt;alias&gt;_&lt;column&gt;", so the rows of a join
 * with other tables keep them apart.
 */
public class QPersonForSelect extends PluginRelationalPathBase<QPersonForSelect> implements QSelectable
{
    /**
     * These are expressions with an as-label, not column paths. They are assigned in the
     * constructor because the labels depend on the alias argument.
     */
    private final StringExpression title;
    private final StringExpression avatarUrl;
    private final StringExpression jiraUserId;
    private final NumberExpression<Long> start;
    private final NumberExpression<Long> end;

    QPersonForSelect(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QPersonForSelect.class, PluginTableNamePrefix.TEAM_MANAGEMENT, alias, "PERSON");
        // For the alias "person" this column is selected as person_title. The other four follow
        // the same alias_lower_snake_case pattern, e.g. person_start_date.
        title = createString("TITLE").as(alias + "_title");
        avatarUrl = createString("AVATAR_URL").as(alias + "_avatar_url");
        jiraUserId = createString("JIRA_USER_ID").as(alias + "_jira_user_id");
        start = createNumber("START_DATE", Long.class).as(alias + "_start_date");
        end = createNumber("END_DATE", Long.class).as(alias + "_end_date");
    }

    public StringExpression title()
    {
        return title;
    }

    public StringExpression avatarUrl()
    {
        return avatarUrl;
    }

    public StringExpression jiraUserId()
    {
        return jiraUserId;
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
        // The order matches the plain model's getAllColumns: id first, then the five labeled
        // columns.
        return new Expression<?>[] {id(), title, avatarUrl, jiraUserId, start, end};
    }
}
