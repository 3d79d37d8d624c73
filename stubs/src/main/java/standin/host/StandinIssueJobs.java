// Stand-in host: the jobs that show an issue (issue KEY), search issues (jql QUERY), suggest a clause's values
// (jql-values FIELD PREFIX), change an issue's fields (update-issue KEY field=value ...: custom fields by name, the
// host's own fields by id) and delete an issue (delete-issue KEY), as a user of the host does.
package standin.host;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.impl.AbstractCustomFieldType;
import com.atlassian.jira.issue.customfields.searchers.CustomFieldSearcherClauseHandler;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.jql.ValueGeneratingClauseHandler;
import com.atlassian.jira.jql.values.ClauseValuesGenerator;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.atlassian.jira.web.bean.PagerFilter;
import com.google.common.collect.ImmutableSet;
import com.opensymphony.util.TextUtils;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.springframework.context.ApplicationContext;

import standin.host.jira.StandinCustomFieldParams;
import standin.host.jira.StandinCustomFieldTypes;

/**
 * The issue's view shows its key and summary, then each custom field that applies to the issue and
 * holds a value: the value as the field's type reads it, rendered by the velocity resource "view" of the type's module
 * (with $value, $issue, $customField, $customFieldType and the host's text helpers $textutils), or as text when the
 * type has none.
 */
final class StandinIssueJobs
{
    /**
     * The host's own fields update-issue changes, by the ids its edit screen sends them under.
     */
    private static final Set<String> SYSTEM_FIELDS = ImmutableSet.of("summary", "description", "priority", "assignee", "reporter", "duedate",
            "timetracking_originalestimate", "timetracking_remainingestimate");

    /**
     * The number of values the JQL editor asks a clause's values generator for.
     */
    private static final int SUGGESTIONS = 15;

    /**
     * The host's Velocity, which its issue jobs and pages share: templates from the class path, its log to log4j.
     */
    static final VelocityEngine VELOCITY = velocity();

    private final ApplicationContext host;

    StandinIssueJobs(final ApplicationContext host)
    {
        this.host = host;
    }

    private static VelocityEngine velocity()
    {
        final Properties properties = new Properties();
        properties.setProperty("resource.loader", "class");
        properties.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
        properties.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.Log4JLogChute");
        properties.setProperty("runtime.log.logsystem.log4j.logger", "velocity");
        final VelocityEngine velocity = new VelocityEngine();
        velocity.init(properties);
        return velocity;
    }

    String issue(final String key)
    {
        final Issue issue = host.getBean(IssueManager.class).getIssueObject(key);
        if (issue == null)
        {
            return "No issue " + key;
        }
        final StringBuilder view = new StringBuilder(issue.getKey()).append(' ').append(issue.getSummary());
        for (final CustomField field : host.getBean(CustomFieldManager.class).getCustomFieldObjects())
        {
            final Object value = field.isInScope(issue.getProjectObject(), Collections.singletonList(issue.getIssueTypeId()))
                    ? issue.getCustomFieldValue(field) : null;
            if (value != null)
            {
                view.append("\n  ").append(field.getName()).append(": ").append(render(field, issue, value, "view"));
            }
        }
        return view.toString();
    }

    String jql(final String query)
    {
        final SearchService searchService = host.getBean(SearchService.class);
        final ApplicationUser user = host.getBean(JiraAuthenticationContext.class).getLoggedInUser();
        final SearchService.ParseResult parsed = searchService.parseQuery(user, query);
        if (!parsed.isValid())
        {
            return String.join("\n", parsed.getErrors().getErrorMessages());
        }
        try
        {
            final StringBuilder keys = new StringBuilder();
            for (final Issue issue : searchService.search(user, parsed.getQuery(), PagerFilter.getUnlimitedFilter()).getResults())
            {
                keys.append(keys.length() == 0 ? "" : "\n").append(issue.getKey());
            }
            return keys.length() == 0 ? "No issues" : keys.toString();
        }
        catch (final SearchException e)
        {
            return e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
        }
    }

    /**
     * As the user types a value of the field's clause in the JQL editor, the editor shows the display names of the
     * values that the clause handler's values generator gives for the typed prefix.
     */
    String jqlValues(final String field, final String prefix)
    {
        final CustomFieldSearcherClauseHandler handler = StandinCustomFieldTypes.clauseHandler(field);
        final List<String> names = new ArrayList<String>();
        if (handler instanceof ValueGeneratingClauseHandler)
        {
            final ApplicationUser user = host.getBean(JiraAuthenticationContext.class).getLoggedInUser();
            for (final ClauseValuesGenerator.Result result : ((ValueGeneratingClauseHandler) handler).getClauseValuesGenerator()
                    .getPossibleValues(user, field, prefix, SUGGESTIONS).getResults())
            {
                names.add(result.getDisplayName());
            }
        }
        return names.isEmpty() ? "No values" : String.join("\n", names);
    }

    /**
     * Each field=value is what a user sends from the issue's edit screen, which shows the field as the velocity resource
     * "edit" of its type draws it; the type checks the value, then stores it, and the host publishes the update. The
     * answer shows the edit screen's field, then the errors or the field as the issue's view shows it now.
     */
    String update(final String key, final String... assignments)
    {
        final Issue issue = host.getBean(IssueManager.class).getIssueObject(key);
        if (issue == null)
        {
            return "No issue " + key;
        }
        final StringBuilder answer = new StringBuilder(issue.getKey());
        final Map<String, String[]> systemFields = new LinkedHashMap<String, String[]>();
        for (final String assignment : assignments)
        {
            final String name = assignment.substring(0, assignment.indexOf('='));
            if (SYSTEM_FIELDS.contains(name))
            {
                systemFields.put(name, new String[] {assignment.substring(assignment.indexOf('=') + 1)});
                continue;
            }
            final CustomField field = host.getBean(CustomFieldManager.class).getCustomFieldObjectByName(name);
            if (field == null || !(field.getCustomFieldType() instanceof AbstractCustomFieldType))
            {
                answer.append("\n  ").append(name).append(": no custom field of a plug-in's type");
                continue;
            }
            @SuppressWarnings("unchecked")
            final AbstractCustomFieldType<Object, Object> type = (AbstractCustomFieldType<Object, Object>) field.getCustomFieldType();
            answer.append("\n  ").append(name).append(" (edit): ").append(render(field, issue, type.getValueFromIssue(field, issue), "edit"));
            final StandinCustomFieldParams params = new StandinCustomFieldParams(assignment.substring(assignment.indexOf('=') + 1), issue.getId());
            final ErrorCollection errors = new SimpleErrorCollection();
            type.validateFromParams(params, errors, null);
            if (errors.hasAnyErrors())
            {
                answer.append("\n  ").append(name).append(": ").append(String.join(" ", errors.getErrorMessages()));
                continue;
            }
            type.updateValue(field, issue, type.getValueFromCustomFieldParams(params));
            host.getBean(EventPublisher.class).publish(new IssueEvent(issue, EventType.ISSUE_UPDATED_ID));
            final Object value = issue.getCustomFieldValue(field);
            answer.append("\n  ").append(name).append(": ").append(value == null ? "" : render(field, issue, value, "view"));
        }
        if (!systemFields.isEmpty())
        {
            answer.append(updateSystemFields(issue, systemFields));
        }
        return answer.toString();
    }

    /**
     * The host's own fields, by their ids, as the issue service takes them from the edit screen; the host publishes
     * the issue's update.
     */
    private String updateSystemFields(final Issue issue, final Map<String, String[]> fields)
    {
        final ApplicationUser user = host.getBean(JiraAuthenticationContext.class).getLoggedInUser();
        final IssueService issueService = host.getBean(IssueService.class);
        final IssueService.UpdateValidationResult validation = issueService.validateUpdate(user, issue.getId(), issueService.newIssueInputParameters(fields));
        if (!validation.isValid())
        {
            return "\n  " + String.join(" ", validation.getErrorCollection().getErrorMessages()) + " " + validation.getErrorCollection().getErrors().values();
        }
        issueService.update(user, validation);
        host.getBean(EventPublisher.class).publish(new IssueEvent(host.getBean(IssueManager.class).getIssueObject(issue.getId()), EventType.ISSUE_UPDATED_ID));
        final StringBuilder answer = new StringBuilder();
        for (final Map.Entry<String, String[]> field : fields.entrySet())
        {
            answer.append("\n  ").append(field.getKey()).append(": ").append(field.getValue()[0]);
        }
        return answer.toString();
    }

    String delete(final String key)
    {
        final Issue issue = host.getBean(IssueManager.class).getIssueObject(key);
        if (issue == null)
        {
            return "No issue " + key;
        }
        final ApplicationUser user = host.getBean(JiraAuthenticationContext.class).getLoggedInUser();
        final IssueService issueService = host.getBean(IssueService.class);
        final IssueService.DeleteValidationResult validation = issueService.validateDelete(user, issue.getId());
        final ErrorCollection errors = validation.isValid() ? issueService.delete(user, validation) : validation.getErrorCollection();
        return errors.hasAnyErrors() ? String.join("\n", errors.getErrorMessages()) : "Deleted " + key;
    }

    private String render(final CustomField field, final Issue issue, final Object value, final String viewName)
    {
        final String template = viewTemplate(field.getCustomFieldType(), viewName);
        if (template == null)
        {
            return String.valueOf(value);
        }
        final VelocityContext context = new VelocityContext();
        context.put("value", value);
        context.put("issue", issue);
        context.put("customField", field);
        context.put("customFieldType", field.getCustomFieldType());
        context.put("textutils", TextUtils.class);
        final StringWriter out = new StringWriter();
        VELOCITY.mergeTemplate(template, "UTF-8", context, out);
        return out.toString().trim();
    }

    /**
     * The velocity resource of this name of the module a plug-in's type was made from, or null.
     */
    private static String viewTemplate(final CustomFieldType<?, ?> type, final String viewName)
    {
        return type instanceof AbstractCustomFieldType
                ? ((StandinModule) ((AbstractCustomFieldType<?, ?>) type).getDescriptor()).getResourceLocation("velocity", viewName) : null;
    }
}
