// Stand-in host: the launcher's issue jobs, done as the host's screens and searches do them for the logged-in user:
// "issue KEY", "update-issue KEY field=value ...", "jql QUERY" and "delete-issue KEY".
package standin.host;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.customfields.impl.AbstractCustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.MessageSet;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;

import java.io.PrintStream;
import java.io.StringWriter;
import java.util.Arrays;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.log.NullLogChute;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.springframework.context.ApplicationContext;

import standin.host.jira.StandinCustomFieldParams;
import standin.host.jira.StandinCustomFieldTypes;
import standin.host.jira.StandinJql;

/**
 * A custom field of a plug-in's type shows as the type's velocity template for the view draws it ($value,
 * $customField, $issue, $customFieldType), or else as the type's text of the value; a field of the host's own shows
 * its stored value.
 */
final class IssueJobs
{
    private final ApplicationContext host;
    private final PrintStream out;
    private final VelocityEngine velocity = new VelocityEngine();

    IssueJobs(final ApplicationContext host, final PrintStream out)
    {
        this.host = host;
        this.out = out;
        velocity.setProperty(RuntimeConstants.RESOURCE_LOADER, "classpath");
        velocity.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
        velocity.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, NullLogChute.class.getName());
        velocity.init();
    }

    /**
     * Runs the job when it is one of these; false otherwise.
     */
    boolean run(final String... job) throws SearchException
    {
        final String user = HostDatabase.setting("standin.user", null);
        final ApplicationUser loggedIn = user == null ? null : host.getBean(com.atlassian.jira.user.util.UserManager.class).getUserByName(user);
        host.getBean(JiraAuthenticationContext.class).setLoggedInUser(loggedIn);
        switch (job[0])
        {
            case "issue":
                issue(job[1]);
                return true;
            case "update-issue":
                update(job[1], Arrays.copyOfRange(job, 2, job.length));
                return true;
            case "jql":
                jql(String.join(" ", Arrays.copyOfRange(job, 1, job.length)), loggedIn);
                return true;
            case "delete-issue":
                delete(job[1], loggedIn);
                return true;
            default:
                return false;
        }
    }

    private Issue issueOrNull(final String key)
    {
        final Issue issue = host.getBean(IssueManager.class).getIssueObject(key);
        if (issue == null)
        {
            out.println("No issue " + key);
        }
        return issue;
    }

    private void issue(final String key)
    {
        final Issue issue = issueOrNull(key);
        if (issue == null)
        {
            return;
        }
        out.println(issue.getKey() + " " + issue.getSummary());
        for (final CustomField field : host.getBean(CustomFieldManager.class).getCustomFieldObjects())
        {
            out.println("  " + field.getName() + ": " + view(field, issue, "view", issue.getCustomFieldValue(field)));
        }
    }

    private String view(final CustomField field, final Issue issue, final String viewName, final Object value)
    {
        final AbstractCustomFieldType<Object, Object> type = StandinCustomFieldTypes.type(field.getCustomFieldType().getKey());
        final String template = type == null ? null : StandinCustomFieldTypes.template(type.getKey(), viewName);
        if (template != null)
        {
            final VelocityContext context = new VelocityContext();
            context.put("value", value);
            context.put("customField", field);
            context.put("issue", issue);
            context.put("customFieldType", type);
            final StringWriter text = new StringWriter();
            velocity.mergeTemplate(template, "UTF-8", context, text);
            return text.toString().trim();
        }
        return value == null ? "" : type != null ? type.getStringFromSingularObject(value) : String.valueOf(value);
    }

    /**
     * Each field=value is what a user sends from the issue's edit screen, which first shows the field as its edit view
     * draws it; the field's type checks the value, then stores it, and the host tells of the update.
     */
    private void update(final String key, final String... assignments)
    {
        final Issue issue = issueOrNull(key);
        if (issue == null)
        {
            return;
        }
        for (final String assignment : assignments)
        {
            final String name = assignment.substring(0, assignment.indexOf('='));
            final String text = assignment.substring(assignment.indexOf('=') + 1);
            final CustomField field = host.getBean(CustomFieldManager.class).getCustomFieldObjectByName(name);
            final AbstractCustomFieldType<Object, Object> type = field == null ? null : StandinCustomFieldTypes.type(field.getCustomFieldType().getKey());
            if (type == null)
            {
                out.println(name + ": the stand-in host updates the plug-ins' custom fields only");
                continue;
            }
            out.println(name + " (edit): " + view(field, issue, "edit", type.getValueFromIssue(field, issue)));
            final StandinCustomFieldParams params = new StandinCustomFieldParams(text, issue.getId());
            final ErrorCollection errors = new SimpleErrorCollection();
            type.validateFromParams(params, errors, null);
            if (errors.hasAnyErrors())
            {
                out.println(name + ": " + String.join(" ", errors.getErrorMessages()));
                continue;
            }
            type.updateValue(field, issue, type.getValueFromCustomFieldParams(params));
            host.getBean(EventPublisher.class).publish(new IssueEvent(issue, host.getBean(JiraAuthenticationContext.class).getUser(),
                    EventType.ISSUE_UPDATED_ID));
            out.println(name + ": " + view(field, issue, "view", issue.getCustomFieldValue(field)));
        }
    }

    private void jql(final String jql, final ApplicationUser user) throws SearchException
    {
        final SearchService searchService = host.getBean(SearchService.class);
        final SearchService.ParseResult parsed = searchService.parseQuery(user, jql);
        final Query query = parsed.getQuery();
        final MessageSet errors = query == null ? parsed.getErrors() : StandinJql.validate(query, user);
        if (errors.hasAnyErrors())
        {
            errors.getErrorMessages().forEach(out::println);
            return;
        }
        final int[] found = {0};
        searchService.search(user, query, PagerFilter.getUnlimitedFilter()).getResults().forEach(issue ->
        {
            out.println(issue.getKey() + " " + issue.getSummary());
            found[0]++;
        });
        out.println(found[0] + " issues");
    }

    private void delete(final String key, final ApplicationUser user)
    {
        final Issue issue = issueOrNull(key);
        if (issue == null)
        {
            return;
        }
        final IssueService issueService = host.getBean(IssueService.class);
        final IssueService.DeleteValidationResult validation = issueService.validateDelete(user, issue.getId());
        final ErrorCollection errors = validation.isValid() ? issueService.delete(user, validation) : validation.getErrorCollection();
        out.println(errors.hasAnyErrors() ? String.join(" ", errors.getErrorMessages()) : "Deleted " + key);
    }
}
