/*
 * Query model of the person table. It exposes typed paths for the title, avatar, host-user id and
 * start and end date columns so that queries can be built against the table. The constructor is
 * package-private, so instances come from the package's factory.
 */
package com.atlassian.rm.teams.core.person.schema;

import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.PluginRelationalPathBase;
import com.atlassian.rm.common.persistence.PluginTableNamePrefix;
import com.atlassian.rm.common.persistence.QSelectable;
import com.atlassian.rm.common.persistence.env.EnvironmentSchemaProvider;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * Query model of the PERSON table under the team-management prefix.
 */
public class QPerson extends PluginRelationalPathBase<QPerson> implements QSelectable
{
    private final StringPath title = createString("TITLE");
    private final StringPath avatarUrl = createString("AVATAR_URL");
    private final StringPath jiraUserId = createString("JIRA_USER_ID");
    /**
     * Start and end are numeric columns read as Long; the Java names drop the _DATE suffix that
     * the column names carry.
     */
    private final NumberPath<Long> start = createNumber("START_DATE", Long.class);
    private final NumberPath<Long> end = createNumber("END_DATE", Long.class);

    QPerson(final EnvironmentSchemaProvider schemaProvider, final String alias) throws PersistenceException
    {
        super(schemaProvider, QPerson.class, PluginTableNamePrefix.TEAM_MANAGEMENT, alias, "PERSON");
    }

    public StringPath title()
    {
        return title;
    }

    public StringPath avatarUrl()
    {
        return avatarUrl;
    }

    public StringPath jiraUserId()
    {
        return jiraUserId;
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
    public Expression<?>[] getAllColumns()
    {
        // id() comes from the base class. This array fixes the column order that a select of all
        // columns returns, so a new column must be added here as well as declared above.
        return new Expression<?>[] {id(), title, avatarUrl, jiraUserId, start, end};
    }
}
