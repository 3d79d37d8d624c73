package com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl;

/**
 * Query model of the host's entity property table, as the host's own query type gives it.
 */
public class QEntityProperty extends com.atlassian.jira.model.querydsl.QEntityProperty
{
    /**
     * Takes only an alias; the table and its columns come from the host's own type.
     */
    public QEntityProperty(final String alias)
    {
        super(alias);
    }
}
