// Stand-in host: its query language, as far as the stand-in serves it: parses JQL text into a query and finds the
// issues a query matches, with parameterised SQL over jiraissue; the plug-ins' searchers and functions take part.
package standin.host.jira;

import com.atlassian.jira.jql.operand.QueryLiteral;
import com.atlassian.jira.jql.query.QueryCreationContextImpl;
import com.atlassian.jira.plugin.jql.function.JqlFunction;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.jira.util.MessageSetImpl;
import com.atlassian.query.Query;
import com.atlassian.query.QueryImpl;
import com.atlassian.query.clause.AndClause;
import com.atlassian.query.clause.Clause;
import com.atlassian.query.clause.OrClause;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.clause.TerminalClauseImpl;
import com.atlassian.query.operand.FunctionOperand;
import com.atlassian.query.operand.MultiValueOperand;
import com.atlassian.query.operand.Operand;
import com.atlassian.query.operand.SingleValueOperand;
import com.atlassian.query.operator.Operator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Served: clauses "field = value", "field != value", "field in (values)", "field not in (values)", joined with AND and
 * OR and grouped with parentheses; an ORDER BY part is read past. Fields: project, status, issuetype (type), issuekey
 * (key, issue), id, assignee, issue properties as issue.property[key].path, and custom fields by name or as cf[id]
 * (those that plug-ins' searchers search as the caller finds them). A value may be a call of a plug-in's JQL function,
 * as in "issue in childIssuesOf(ABC-1)". Anything else is an IllegalArgumentException.
 */
public final class StandinJql
{
    private static final Pattern TOKEN = Pattern.compile("\\s*(\\(|\\)|,|!=|=|\"(?:[^\"\\\\]|\\\\.)*\"|'(?:[^'\\\\]|\\\\.)*'|[^\\s(),=!\"']+)");
    static final Pattern NUMBER = Pattern.compile("-?\\d+");
    private static final Pattern CUSTOM_FIELD_ID = Pattern.compile("cf\\[(\\d+)]");
    private static final Pattern ISSUE_PROPERTY = Pattern.compile("issue\\.property\\[([^\\]]+)]\\.(.+)");
    private static final StandinJqlOperandResolver OPERANDS = new StandinJqlOperandResolver();

    private StandinJql()
    {
    }

    public static Query parse(final String jql)
    {
        final Parser parser = new Parser(tokens(jql));
        final Clause where = parser.atEnd() ? null : parser.or();
        if (!parser.atEnd())
        {
            // Jira's JQL parser reports unreadable text as a checked JqlParseException. Here it is
            // an unchecked IllegalArgumentException.
            throw new IllegalArgumentException("Unexpected '" + parser.peek() + "' in JQL: " + jql);
        }
        // Any ORDER BY part is dropped. Jira's parser keeps it in the query's order-by clause, but
        // this query never has one.
        return new QueryImpl(where);
    }

    /**
     * The issues a plug-in's searcher finds for a clause on the field it searches.
     */
    public interface PluginClauses
    {
        /**
         * The ids of the issues that match the clause, or null when no plug-in's searcher searches its field.
         */
        List<Long> issueIds(TerminalClause clause);
    }

    /**
     * The errors of the functions the query calls, as each checks its arguments; a function no plug-in brings is an error.
     */
    public static MessageSet validateFunctions(final Query query, final ApplicationUser searcher)
    {
        final MessageSet messages = new MessageSetImpl();
        if (query != null && query.getWhereClause() != null)
        {
            validateFunctions(query.getWhereClause(), searcher, messages);
        }
        return messages;
    }

    private static void validateFunctions(final Clause clause, final ApplicationUser searcher, final MessageSet messages)
    {
        if (!(clause instanceof TerminalClause))
        {
            for (final Clause child : clause.getClauses())
            {
                validateFunctions(child, searcher, messages);
            }
            return;
        }
        final TerminalClause terminal = (TerminalClause) clause;
        for (final Operand operand : values(terminal.getOperand()))
        {
            if (operand instanceof FunctionOperand)
            {
                final JqlFunction function = StandinJqlFunctions.get(((FunctionOperand) operand).getName());
                if (function == null)
                {
                    messages.addErrorMessage("Unable to find JQL function '" + operand.getDisplayString() + "'.");
                }
                else
                {
                    function.validate(searcher, (FunctionOperand) operand, terminal).getErrorMessages().forEach(messages::addErrorMessage);
                }
            }
        }
    }

    /**
     * The ids of the issues the query matches, ascending.
     */
    public static List<Long> issueIds(final Query query)
    {
        return issueIds(query, clause -> null);
    }

    /**
     * The ids of the issues the query matches, ascending; the clauses on fields of plug-ins' searchers as they answer.
     */
    public static List<Long> issueIds(final Query query, final PluginClauses pluginClauses)
    {
        final List<Object> params = new ArrayList<Object>();
        final String where = whereSql(query, params, pluginClauses);
        // No user's browse permission filters the ids, and they always come back sorted by id.
        // Jira's search returns only the issues the searching user may see, in the query's order.
        return Sql.list("SELECT ji.id FROM jiraissue ji WHERE " + where + " ORDER BY ji.id", rs -> rs.getLong(1), params.toArray());
    }

    /**
     * The where clause's condition on the issue ji as SQL, with a ? for each value it adds to params.
     */
    public static String whereSql(final Query query, final List<Object> params, final PluginClauses pluginClauses)
    {
        return query == null || query.getWhereClause() == null ? "TRUE" : sql(query.getWhereClause(), params, pluginClauses);
    }

    private static String sql(final Clause clause, final List<Object> params, final PluginClauses pluginClauses)
    {
        if (clause instanceof TerminalClause)
        {
            final List<Long> pluginIds = pluginClauses.issueIds((TerminalClause) clause);
            if (pluginIds != null)
            {
                params.addAll(pluginIds);
                return pluginIds.isEmpty() ? "FALSE" : "ji.id IN (" + String.join(", ", Collections.nCopies(pluginIds.size(), "?")) + ")";
            }
            return terminalSql((TerminalClause) clause, params);
        }
        final List<String> parts = new ArrayList<String>();
        for (final Clause child : clause.getClauses())
        {
            parts.add("(" + sql(child, params, pluginClauses) + ")");
        }
        if ("AND".equals(clause.getName()) || "OR".equals(clause.getName()))
        {
            return String.join(" " + clause.getName() + " ", parts);
        }
        throw new IllegalArgumentException("Unsupported clause: " + clause);
    }

    private static String terminalSql(final TerminalClause clause, final List<Object> params)
    {
        if (clause.getOperator() == Operator.LIKE)
        {
            return likeSql(clause, params);
        }
        final List<String> conditions = new ArrayList<String>();
        // Functions are resolved with a null user and security overridden, whoever is searching.
        // Jira resolves them in the searching user's context.
        for (final QueryLiteral value : OPERANDS.getValues(new QueryCreationContextImpl(null, true), clause.getOperand(), clause))
        {
            conditions.add(valueSql(clause.getName(), value.toString(), params));
        }
        final String any = conditions.isEmpty() ? "FALSE" : "(" + String.join(" OR ", conditions) + ")";
        return clause.getOperator() == Operator.NOT_EQUALS || clause.getOperator() == Operator.NOT_IN ? "NOT " + any : any;
    }

    /**
     * "summary ~ text": the summary contains the text, ignoring case.
     */
    private static String likeSql(final TerminalClause clause, final List<Object> params)
    {
        if (!"summary".equalsIgnoreCase(clause.getName()) || !(clause.getOperand() instanceof SingleValueOperand))
        {
            throw new IllegalArgumentException("Unsupported clause: " + clause);
        }
        final SingleValueOperand operand = (SingleValueOperand) clause.getOperand();
        // The text is matched as a plain case-insensitive substring of the summary. Jira's ~
        // operator is a word-based full-text search instead.
        params.add("%" + text(operand) + "%");
        return "LOWER(ji.summary) LIKE LOWER(?)";
    }

    private static String valueSql(final String field, final String value, final List<Object> params)
    {
        switch (field.toLowerCase(Locale.ROOT))
        {
            case "project":
                params.add(value);
                params.add(value);
                params.add(value);
                return "ji.project IN (SELECT id FROM project WHERE CAST(id AS VARCHAR) = ? OR pkey = ? OR LOWER(pname) = LOWER(?))";
            case "status":
                params.add(value);
                params.add(value);
                return "ji.issuestatus IN (SELECT id FROM issuestatus WHERE id = ? OR LOWER(pname) = LOWER(?))";
            case "issuetype":
            case "type":
                params.add(value);
                params.add(value);
                return "ji.issuetype IN (SELECT id FROM issuetype WHERE id = ? OR LOWER(pname) = LOWER(?))";
            case "issuekey":
            case "key":
            case "issue":
            case "id":
                params.add(value);
                params.add(value);
                return "(CAST(ji.id AS VARCHAR) = ? OR ji.id IN (SELECT i.id FROM jiraissue i JOIN project p ON p.id = i.project "
                        + "WHERE p.pkey || '-' || i.issuenum = ?))";
            case "assignee":
                params.add(value);
                return "ji.assignee IN (SELECT user_key FROM app_user WHERE lower_user_name = LOWER(?))";
            default:
                return customFieldSql(field, value, params);
        }
    }

    private static String customFieldSql(final String field, final String value, final List<Object> params)
    {
        final Matcher property = ISSUE_PROPERTY.matcher(field);
        if (property.matches())
        {
            params.add(property.group(1));
            params.add(property.group(2));
            params.add(value);
            return "EXISTS (SELECT 1 FROM entity_property ep WHERE ep.entity_name = 'IssueProperty' AND ep.entity_id = ji.id "
                    + "AND ep.property_key = ? AND CAST(ep.json_value AS jsonb) ->> ? = ?)";
        }
        final Long fieldId = customFieldId(field);
        if (fieldId == null)
        {
            throw new IllegalArgumentException("Unknown JQL field: " + field);
        }
        params.add(fieldId);
        params.add(value);
        if (NUMBER.matcher(value).matches())
        {
            params.add(Double.valueOf(value));
            return "EXISTS (SELECT 1 FROM customfieldvalue v WHERE v.issue = ji.id AND v.customfield = ? AND (v.stringvalue = ? OR v.numbervalue = ?))";
        }
        return "EXISTS (SELECT 1 FROM customfieldvalue v WHERE v.issue = ji.id AND v.customfield = ? AND v.stringvalue = ?)";
    }

    /**
     * The operand's values: those of a list, else the operand itself.
     */
    static List<Operand> values(final Operand operand)
    {
        return operand instanceof MultiValueOperand ? ((MultiValueOperand) operand).getValues() : Collections.singletonList(operand);
    }

    /**
     * The value as text (a number as its digits).
     */
    static String text(final SingleValueOperand operand)
    {
        return operand.getLongValue() != null ? operand.getLongValue().toString() : operand.getStringValue();
    }

    /**
     * The id of the custom field the JQL field names (as cf[id], or by name), or null when it names none.
     */
    static Long customFieldId(final String field)
    {
        final Matcher idMatcher = CUSTOM_FIELD_ID.matcher(field.toLowerCase(Locale.ROOT));
        return idMatcher.matches() ? Long.valueOf(idMatcher.group(1))
                : Sql.one("SELECT id FROM customfield WHERE LOWER(cfname) = LOWER(?) ORDER BY id", rs -> rs.getLong(1), field);
    }

    private static List<String> tokens(final String jql)
    {
        final List<String> tokens = new ArrayList<String>();
        final Matcher matcher = TOKEN.matcher(jql);
        int position = 0;
        while (!jql.substring(position).trim().isEmpty())
        {
            if (!matcher.region(position, jql.length()).lookingAt())
            {
                throw new IllegalArgumentException("Cannot read JQL: " + jql);
            }
            tokens.add(matcher.group(1));
            position = matcher.end();
        }
        return tokens;
    }

    private static final class Parser
    {
        private final List<String> tokens;
        private int next;

        private Parser(final List<String> tokens)
        {
            this.tokens = tokens;
        }

        private boolean atEnd()
        {
            return next >= tokens.size() || peek().equalsIgnoreCase("order");
        }

        private String peek()
        {
            return tokens.get(next);
        }

        private String take()
        {
            if (next >= tokens.size())
            {
                throw new IllegalArgumentException("JQL ends too early");
            }
            return tokens.get(next++);
        }

        private boolean takeIf(final String keyword)
        {
            if (!atEnd() && peek().equalsIgnoreCase(keyword))
            {
                next++;
                return true;
            }
            return false;
        }

        private Clause or()
        {
            final List<Clause> clauses = new ArrayList<Clause>();
            clauses.add(and());
            while (takeIf("or"))
            {
                clauses.add(and());
            }
            return clauses.size() == 1 ? clauses.get(0) : new OrClause(clauses.toArray(new Clause[clauses.size()]));
        }

        private Clause and()
        {
            final List<Clause> clauses = new ArrayList<Clause>();
            clauses.add(term());
            while (takeIf("and"))
            {
                clauses.add(term());
            }
            return clauses.size() == 1 ? clauses.get(0) : new AndClause(clauses.toArray(new Clause[clauses.size()]));
        }

        private Clause term()
        {
            if (takeIf("("))
            {
                final Clause clause = or();
                expect(")");
                return clause;
            }
            final String field = unquote(take());
            if (takeIf("="))
            {
                return new TerminalClauseImpl(field, Operator.EQUALS, value());
            }
            if (takeIf("!="))
            {
                return new TerminalClauseImpl(field, Operator.NOT_EQUALS, value());
            }
            final boolean not = takeIf("not");
            expect("in");
            if (!"(".equals(peek()))
            {
                return new TerminalClauseImpl(field, not ? Operator.NOT_IN : Operator.IN, value());
            }
            expect("(");
            final List<Operand> values = new ArrayList<Operand>();
            do
            {
                values.add(value(take()));
            }
            while (takeIf(","));
            expect(")");
            return new TerminalClauseImpl(field, not ? Operator.NOT_IN : Operator.IN, new MultiValueOperand(values));
        }

        private void expect(final String token)
        {
            final String found = take();
            if (!found.equalsIgnoreCase(token))
            {
                throw new IllegalArgumentException("Expected '" + token + "' in JQL, found '" + found + "'");
            }
        }

        /**
         * A value, or a function call: its name and its arguments in parentheses.
         */
        private Operand value()
        {
            final String token = take();
            if (next < tokens.size() && "(".equals(peek()) && !token.startsWith("\"") && !token.startsWith("'"))
            {
                expect("(");
                final List<String> args = new ArrayList<String>();
                while (!takeIf(")"))
                {
                    args.add(unquote(take()));
                    takeIf(",");
                }
                return new FunctionOperand(token, args);
            }
            return value(token);
        }

        private static Operand value(final String token)
        {
            return NUMBER.matcher(token).matches() ? new SingleValueOperand(Long.valueOf(token)) : new SingleValueOperand(unquote(token));
        }

        private static String unquote(final String token)
        {
            if (token.length() >= 2 && (token.startsWith("\"") || token.startsWith("'")))
            {
                return token.substring(1, token.length() - 1).replaceAll("\\\\(.)", "$1");
            }
            return token;
        }
    }
}
