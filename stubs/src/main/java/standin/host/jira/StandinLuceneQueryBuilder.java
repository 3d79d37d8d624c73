// Stand-in host: turns a JQL where clause into a query over the issue index (StandinIssueIndexManager's fields).
package standin.host.jira;

import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.index.JiraAnalyzer;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.jql.query.LuceneQueryBuilder;
import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.query.clause.Clause;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operand.Operand;
import com.atlassian.query.operand.SingleValueOperand;
import com.atlassian.query.operator.Operator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.springframework.stereotype.Component;

/**
 * Served as StandinJql serves them: "=", "!=", "in", "not in" on project, status, issuetype (type), issuekey (key,
 * id), assignee and custom fields (by name or cf[id]), "~" on summary (its words), joined with AND and OR. Names
 * and keys become the ids the index holds; a value that names nothing matches nothing. A field that a plug-in's searcher searches
 * is queried as its query factory says. The query does not limit
 * issues to those the user may browse: searches add the permission query.
 */
@Component
public class StandinLuceneQueryBuilder implements LuceneQueryBuilder
{
    @Override
    public Query createLuceneQuery(final QueryCreationContext queryCreationContext, final Clause clause) throws SearchException
    {
        if (clause instanceof TerminalClause)
        {
            return terminal(queryCreationContext, (TerminalClause) clause);
        }
        final boolean and = "AND".equals(clause.getName());
        // This stub joins only AND and OR, so a NOT clause throws SearchException, while Jira's
        // builder negates its child.
        if (!and && !"OR".equals(clause.getName()))
        {
            throw new SearchException("Unsupported clause: " + clause, null);
        }
        final BooleanQuery.Builder query = new BooleanQuery.Builder();
        for (final Clause child : clause.getClauses())
        {
            query.add(createLuceneQuery(queryCreationContext, child), and ? BooleanClause.Occur.MUST : BooleanClause.Occur.SHOULD);
        }
        return query.build();
    }

    private static Query terminal(final QueryCreationContext queryCreationContext, final TerminalClause clause) throws SearchException
    {
        final CustomFieldSearcherClauseHandler handler = StandinCustomFieldTypes.clauseHandler(clause.getName());
        if (handler != null)
        {
            return handler.getClauseQueryFactory().getQuery(queryCreationContext, clause).getLuceneQuery();
        }
        if (clause.getOperator() == Operator.LIKE)
        {
            return words(clause);
        }
        final BooleanQuery.Builder any = new BooleanQuery.Builder();
        for (final Operand operand : StandinJql.values(clause.getOperand()))
        {
            // Function calls such as currentUser() and EMPTY throw in this stub, while Jira's
            // builder resolves them through the operand resolver.
            if (!(operand instanceof SingleValueOperand))
            {
                throw new SearchException("Unsupported operand: " + operand.getDisplayString(), null);
            }
            final SingleValueOperand single = (SingleValueOperand) operand;
            for (final Term term : terms(clause.getName(), StandinJql.text(single)))
            {
                any.add(new TermQuery(term), BooleanClause.Occur.SHOULD);
            }
        }
        // In this stub, != and not in match every issue lacking a listed value, including issues
        // whose field is empty; Jira leaves out those empty ones.
        if (clause.getOperator() == Operator.NOT_EQUALS || clause.getOperator() == Operator.NOT_IN)
        {
            return new BooleanQuery.Builder()
                    .add(new MatchAllDocsQuery(), BooleanClause.Occur.MUST)
                    .add(any.build(), BooleanClause.Occur.MUST_NOT)
                    .build();
        }
        return any.build();
    }

    /**
     * The index terms that stand for the field's value.
     */
    private static List<Term> terms(final String field, final String value) throws SearchException
    {
        switch (field.toLowerCase(Locale.ROOT))
        {
            case "project":
                return terms(StandinIssueIndexManager.PROJECT, "SELECT CAST(id AS VARCHAR) FROM project WHERE CAST(id AS VARCHAR) = ? OR pkey = ? "
                        + "OR LOWER(pname) = LOWER(?)", value, value, value);
            case "status":
                return terms(StandinIssueIndexManager.STATUS, "SELECT id FROM issuestatus WHERE id = ? OR LOWER(pname) = LOWER(?)", value, value);
            case "issuetype":
            case "type":
                return terms(StandinIssueIndexManager.TYPE, "SELECT id FROM issuetype WHERE id = ? OR LOWER(pname) = LOWER(?)", value, value);
            case "issuekey":
            case "key":
            case "id":
                return terms(StandinIssueIndexManager.ISSUE_ID, "SELECT CAST(i.id AS VARCHAR) FROM jiraissue i JOIN project p ON p.id = i.project "
                        + "WHERE CAST(i.id AS VARCHAR) = ? OR p.pkey || '-' || i.issuenum = ?", value, value);
            case "assignee":
                return terms(StandinIssueIndexManager.ASSIGNEE, "SELECT user_key FROM app_user WHERE lower_user_name = LOWER(?)", value);
            default:
                return customFieldTerms(field, value);
        }
    }

    private static List<Term> terms(final String indexField, final String sql, final Object... params)
    {
        final List<Term> terms = new ArrayList<Term>();
        for (final String id : Sql.list(sql, rs -> rs.getString(1), params))
        {
            terms.add(new Term(indexField, id));
        }
        return terms;
    }

    /**
     * A custom field's value as text; a whole number also as the decimal text numbers are indexed with.
     */
    private static List<Term> customFieldTerms(final String field, final String value) throws SearchException
    {
        final Long fieldId = StandinJql.customFieldId(field);
        if (fieldId == null)
        {
            throw new SearchException("Unknown JQL field: " + field, null);
        }
        final String indexField = StandinIssueIndexManager.CUSTOM_FIELD_PREFIX + fieldId;
        final List<Term> terms = new ArrayList<Term>();
        terms.add(new Term(indexField, value));
        if (StandinJql.NUMBER.matcher(value).matches())
        {
            terms.add(new Term(indexField, Double.toString(Double.parseDouble(value))));
        }
        return terms;
    }

    /**
     * "summary ~ text": issues whose summary holds every word of the text.
     */
    private static Query words(final TerminalClause clause) throws SearchException
    {
        // Only summary takes ~ in this stub; Jira also allows it on fields such as description,
        // comment, environment and text.
        if (!"summary".equalsIgnoreCase(clause.getName()) || !(clause.getOperand() instanceof SingleValueOperand))
        {
            throw new SearchException("Unsupported clause: " + clause, null);
        }
        final SingleValueOperand operand = (SingleValueOperand) clause.getOperand();
        final QueryParser parser = new QueryParser(StandinIssueIndexManager.SUMMARY, JiraAnalyzer.ANALYZER_FOR_INDEXING);
        parser.setDefaultOperator(QueryParser.Operator.AND);
        try
        {
            return parser.parse(QueryParser.escape(StandinJql.text(operand)));
        }
        catch (final ParseException e)
        {
            throw new SearchException("The text can not be searched: " + operand.getDisplayString(), e);
        }
    }
}
