package com.atlassian.rm.jpo.issueloading.vertigo.database.qdsl;

/**
 * Query model of the host's issue link table, as the host's own query type gives it: a link of type linktype from
 * source to destination.
 */
public class QIssueLink extends com.atlassian.jira.model.querydsl.QIssueLink
{
    /**
     * Like QEntityProperty, this takes only an alias; the columns come from the host's type.
     */
    public QIssueLink(final String alias)
    {
        super(alias);
    }
}
