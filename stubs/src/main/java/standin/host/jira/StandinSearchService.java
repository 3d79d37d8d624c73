// Stand-in host: issue searches over table jiraissue, with the JQL the stand-in serves (StandinJql).
package standin.host.jira;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.index.IssueIndexManager;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.jql.context.ProjectContext;
import com.atlassian.jira.jql.context.QueryContext;
import com.atlassian.jira.jql.query.QueryCreationContextImpl;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.jira.util.MessageSetImpl;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;
import com.atlassian.query.clause.Clause;
import com.atlassian.query.clause.TerminalClause;
import com.atlassian.query.operand.Operand;
import com.atlassian.query.operand.SingleValueOperand;
import com.atlassian.query.operator.Operator;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The query context is the set of projects the where clause limits issues to: a "project = / in" clause names
 * projects, AND keeps the projects all its limiting parts share, OR the projects of its parts when each part limits;
 * any other query covers every project. A searcher sees only the projects and issues it may browse; without a
 * searcher the context is not limited by permissions. A clause on a field that a plug-in's searcher searches is checked
 * by its validator and matched in the issue index with the query its query factory makes. The functions a query calls
 * check their arguments first.
 */
@Component
public class StandinSearchService implements SearchService
{
    private static final ProjectIssueTypeContext ALL = new ProjectIssueTypeContext(null);

    private final IssueManager issueManager;
    private final ProjectManager projectManager;
    private final PermissionManager permissionManager;
    private final IssueIndexManager issueIndexManager;

    @Autowired
    public StandinSearchService(final IssueManager issueManager, final ProjectManager projectManager, final PermissionManager permissionManager,
            final IssueIndexManager issueIndexManager)
    {
        this.issueManager = issueManager;
        this.projectManager = projectManager;
        this.permissionManager = permissionManager;
        this.issueIndexManager = issueIndexManager;
    }

    @Override
    public ParseResult parseQuery(final ApplicationUser searcher, final String query)
    {
        final MessageSetImpl errors = new MessageSetImpl();
        try
        {
            return new ParseResult(StandinJql.parse(query), errors);
        }
        catch (final IllegalArgumentException e)
        {
            errors.addErrorMessage(e.getMessage());
            return new ParseResult(null, errors);
        }
    }

    @Override
    public SearchResults<Issue> search(final ApplicationUser searcher, final Query query, final PagerFilter pager) throws SearchException
    {
        return search(searcher, query, pager, false);
    }

    @Override
    public SearchResults<Issue> searchOverrideSecurity(final ApplicationUser searcher, final Query query, final PagerFilter pager)
            throws SearchException
    {
        return search(searcher, query, pager, true);
    }

    @Override
    public QueryContext getQueryContext(final ApplicationUser searcher, final Query query)
    {
        // Only project clauses shape the context here; Jira's query context also records the issue
        // types that issuetype clauses name.
        final Set<Long> projectIds = query == null || query.getWhereClause() == null ? null : projects(query.getWhereClause());
        final List<QueryContext.ProjectIssueTypeContexts> contexts = new ArrayList<QueryContext.ProjectIssueTypeContexts>();
        if (projectIds == null)
        {
            contexts.add(ALL);
        }
        else
        {
            for (final Long projectId : projectIds)
            {
                if (searcher == null || permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, projectManager.getProjectObj(projectId), searcher))
                {
                    contexts.add(new ProjectIssueTypeContext(projectId));
                }
            }
        }
        return () -> contexts;
    }

    private SearchResults<Issue> search(final ApplicationUser searcher, final Query query, final PagerFilter pager, final boolean overrideSecurity)
            throws SearchException
    {
        final List<Long> ids;
        try
        {
            final MessageSet functionErrors = StandinJql.validateFunctions(query, searcher);
            if (functionErrors.hasAnyErrors())
            {
                throw new IllegalArgumentException(String.join("\n", functionErrors.getErrorMessages()));
            }
            // Only clauses on a plug-in searcher's field are matched in the issue index here, the
            // rest over table jiraissue, whereas Jira matches every clause in its index.
            ids = StandinJql.issueIds(query, clause -> pluginIssueIds(searcher, clause, overrideSecurity));
        }
        catch (final IllegalArgumentException e)
        {
            throw new SearchException("The query can not be run: " + query, e);
        }
        final List<Issue> matching = new ArrayList<Issue>();
        for (final Long id : ids)
        {
            final Issue issue = issueManager.getIssueObject(id);
            if (overrideSecurity || permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, issue, searcher))
            {
                matching.add(issue);
            }
        }
        final int from = Math.min(pager.getStart(), matching.size());
        final int to = pager.getMax() < 0 ? matching.size() : Math.min(from + pager.getMax(), matching.size());
        return new SearchResults<Issue>(new ArrayList<Issue>(matching.subList(from, to)), matching.size(), pager);
    }

    private List<Long> pluginIssueIds(final ApplicationUser searcher, final TerminalClause clause, final boolean overrideSecurity)
    {
        final CustomFieldSearcherClauseHandler handler = StandinCustomFieldTypes.clauseHandler(clause.getName());
        if (handler == null)
        {
            return null;
        }
        final MessageSet errors = handler.getClauseValidator().validate(searcher, clause);
        if (errors.hasAnyErrors())
        {
            throw new IllegalArgumentException(String.join(" ", errors.getErrorMessages()));
        }
        final org.apache.lucene.search.Query query = handler.getClauseQueryFactory()
                .getQuery(new QueryCreationContextImpl(searcher, overrideSecurity), clause).getLuceneQuery();
        final IndexSearcher index = issueIndexManager.getIssueSearcher();
        try
        {
            final List<Long> ids = new ArrayList<Long>();
            for (final ScoreDoc hit : index.search(query, Integer.MAX_VALUE).scoreDocs)
            {
                ids.add(Long.valueOf(index.doc(hit.doc).get(StandinIssueIndexManager.ISSUE_ID)));
            }
            return ids;
        }
        catch (final IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The ids of the projects the clause limits issues to, or null when it covers every project.
     */
    private Set<Long> projects(final Clause clause)
    {
        if (clause instanceof TerminalClause)
        {
            final TerminalClause terminal = (TerminalClause) clause;
            if (!"project".equalsIgnoreCase(terminal.getName())
                    || (terminal.getOperator() != Operator.EQUALS && terminal.getOperator() != Operator.IN))
            {
                return null;
            }
            final Set<Long> ids = new LinkedHashSet<Long>();
            for (final Operand operand : StandinJql.values(terminal.getOperand()))
            {
                final Project project = project((SingleValueOperand) operand);
                if (project != null)
                {
                    ids.add(project.getId());
                }
            }
            return ids;
        }
        if (!"AND".equals(clause.getName()) && !"OR".equals(clause.getName()))
        {
            return null;
        }
        Set<Long> result = null;
        for (final Clause child : clause.getClauses())
        {
            final Set<Long> childProjects = projects(child);
            if ("AND".equals(clause.getName()))
            {
                if (childProjects != null)
                {
                    if (result == null)
                    {
                        result = new LinkedHashSet<Long>(childProjects);
                    }
                    else
                    {
                        result.retainAll(childProjects);
                    }
                }
            }
            else
            {
                if (childProjects == null)
                {
                    return null;
                }
                if (result == null)
                {
                    result = new LinkedHashSet<Long>();
                }
                result.addAll(childProjects);
            }
        }
        return result;
    }

    private Project project(final SingleValueOperand value)
    {
        if (value.getLongValue() != null)
        {
            return projectManager.getProjectObj(value.getLongValue());
        }
        final String text = value.getStringValue();
        if (text.matches("[0-9]+"))
        {
            return projectManager.getProjectObj(Long.valueOf(text));
        }
        final Project byKey = projectManager.getProjectObjByKey(text);
        if (byKey != null)
        {
            return byKey;
        }
        for (final Project project : projectManager.getProjectObjects())
        {
            if (project.getName().equalsIgnoreCase(text))
            {
                return project;
            }
        }
        return null;
    }

    private static final class ProjectIssueTypeContext implements QueryContext.ProjectIssueTypeContexts, ProjectContext
    {
        private final Long projectId;

        ProjectIssueTypeContext(final Long projectId)
        {
            this.projectId = projectId;
        }

        @Override
        public ProjectContext getProjectContext()
        {
            return this;
        }

        @Override
        public List<Long> getProjectIdInList()
        {
            return projectId == null ? Collections.<Long>emptyList() : Collections.singletonList(projectId);
        }

        @Override
        public boolean isAll()
        {
            return projectId == null;
        }
    }
}
