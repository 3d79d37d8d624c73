/*
 * Lucene-based TeamCustomFieldSearchClauseHandlerFactory for searching the Team field through the
 * host's issue index. create builds the clause handler from the host's validator, context factory
 * and value generator, with a TeamCustomFieldClauseQueryFactory to turn clauses into queries.
 * createSearcherInformation gives each field a TeamCustomFieldIndexer. The indexer and the query
 * factory share one document field, so the teams one writes are what the other matches;
 * TeamService backs the query factory and IssueTeamService the indexer.
 */
package com.atlassian.rm.teams.customfields.lucene.team.spi;

import com.atlassian.jira.JiraDataType;
import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.customfields.searchers.SimpleCustomFieldContextValueGeneratingClauseHandler;
import com.atlassian.jira.issue.customfields.searchers.information.CustomFieldSearcherInformation;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.jql.context.ClauseContextFactory;
import com.atlassian.jira.jql.operand.JqlOperandResolver;
import com.atlassian.jira.jql.validator.ClauseValidator;
import com.atlassian.jira.jql.values.ClauseValuesGenerator;
import com.atlassian.query.operator.Operator;
import com.atlassian.rm.teams.api.team.TeamService;
import com.atlassian.rm.teams.customfields.lucene.team.searcher.TeamCustomFieldClauseQueryFactory;
import com.atlassian.rm.teams.customfields.lucene.team.searcher.TeamCustomFieldIndexer;
import com.atlassian.rm.teams.customfields.team.IssueTeamService;
import com.atlassian.rm.teams.customfields.team.spi.TeamCustomFieldSearchClauseHandlerFactory;
import com.google.common.collect.Lists;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Team field is searched in the host's issue index: its indexer writes each issue's team, its query factory
 * matches the clause's teams.
 */
@Component("com.atlassian.rm.teams.customfields.lucene.team.spi.LuceneTeamCustomFieldSearchClauseHandlerFactory")
public class LuceneTeamCustomFieldSearchClauseHandlerFactory implements TeamCustomFieldSearchClauseHandlerFactory
{
    private final TeamService teamService;
    private final IssueTeamService issueTeamService;

    @Autowired
    public LuceneTeamCustomFieldSearchClauseHandlerFactory(final TeamService teamService, final IssueTeamService issueTeamService)
    {
        this.teamService = teamService;
        this.issueTeamService = issueTeamService;
    }

    @Override
    public CustomFieldSearcherClauseHandler create(final JqlOperandResolver jqlOperandResolver, final ClauseValidator clauseValidator,
                                                   final ClauseContextFactory clauseContextFactory, final ClauseValuesGenerator clauseValuesGenerator,
                                                   final Set<Operator> supportedOperators, final JiraDataType supportedType)
    {
        // A new query factory is built per call, bound to the resolver and operators given here;
        // every other argument passes through to the host handler unchanged.
        return new SimpleCustomFieldContextValueGeneratingClauseHandler(clauseValidator,
                new TeamCustomFieldClauseQueryFactory(jqlOperandResolver, teamService, supportedOperators),
                clauseContextFactory, clauseValuesGenerator, supportedOperators, supportedType);
    }

    @Override
    public CustomFieldSearcherInformation createSearcherInformation(final CustomField field)
    {
        // Searcher information ties the field id and name key to a list holding one indexer for
        // this field, and keeps the field in an AtomicReference, the form the host's constructor
        // takes.
        return new CustomFieldSearcherInformation(field.getId(), field.getNameKey(), Lists.newArrayList(new TeamCustomFieldIndexer(field, issueTeamService)),
                new AtomicReference<CustomField>(field));
    }
}
