// Stand-in host: JQL to SQL, with the JQL the stand-in serves (StandinJql), over table jiraissue.
package standin.host.jira;

import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.jql.query.QueryCreationContext;
import com.atlassian.jira.jql.query.SQLQueryBuilder;
import com.atlassian.jira.model.querydsl.QIssue;
import com.atlassian.jira.project.Project;
import com.atlassian.query.Query;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.sql.SQLQuery;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The query's condition becomes a template over the issue table (alias ji) with the query's values as parameters;
 * without security override, only issues of projects the user may browse remain (none for an anonymous user). A
 * clause on a field of a plug-in's searcher is read as one on the field's stored values.
 */
@Component
public class StandinSQLQueryBuilder implements SQLQueryBuilder
{
    private final ProjectService projectService;

    @Autowired
    public StandinSQLQueryBuilder(final ProjectService projectService)
    {
        this.projectService = projectService;
    }

    @Override
    public SQLQuery<Long> buildQuery(final QueryCreationContext queryCreationContext, final Query query)
    {
        final QIssue issue = new QIssue("ji");
        final List<Object> params = new ArrayList<Object>();
        final StringBuilder template = new StringBuilder();
        final String sql = StandinJql.whereSql(query, params, clause -> null);
        for (int i = 0, param = 0; i < sql.length(); i++)
        {
            template.append(sql.charAt(i) == '?' ? "{" + param++ + "}" : String.valueOf(sql.charAt(i)));
        }
        BooleanExpression where = Expressions.booleanTemplate(template.toString(), params.toArray());
        if (!queryCreationContext.isSecurityOverriden())
        {
            final List<Long> browsable = new ArrayList<Long>();
            for (final Project project : projectService.getAllProjects(queryCreationContext.getApplicationUser()).get())
            {
                browsable.add(project.getId());
            }
            where = browsable.isEmpty() ? Expressions.FALSE : where.and(issue.project.in(browsable));
        }
        return new SQLQuery<Void>().select(issue.id).from(issue).where(where);
    }
}
