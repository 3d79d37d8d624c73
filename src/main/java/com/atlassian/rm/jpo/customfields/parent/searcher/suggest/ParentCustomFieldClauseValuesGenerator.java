/*
 * Supplies JQL auto-complete values for the parent custom field. The typed prefix and the result
 * cap go to an AutoCompletionSuggester, which returns matching issue stubs, and a ResultsCreator
 * turns those stubs into the Results object that the JQL layer expects. The older User overload
 * converts the user to an ApplicationUser and delegates to the other overload. Any exception from
 * either collaborator is logged and replaced by an empty Results, so a failing lookup gives no
 * suggestions instead of an error.
 */
package com.atlassian.rm.jpo.customfields.parent.searcher.suggest;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.jql.values.ClauseValuesGenerator;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.ApplicationUsers;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.jpo.env.issues.IssueStub;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.customfields.parent.searcher.suggest.ParentCustomFieldClauseValuesGenerator")
public class ParentCustomFieldClauseValuesGenerator implements ClauseValuesGenerator
{
    private static final Log LOGGER = Log.with(ParentCustomFieldClauseValuesGenerator.class);

    private final AutoCompletionSuggester issueSuggester;
    private final ResultsCreator resultsCreator;

    @Autowired
    public ParentCustomFieldClauseValuesGenerator(final AutoCompletionSuggester issueSuggester, final ResultsCreator resultsCreator)
    {
        this.issueSuggester = issueSuggester;
        this.resultsCreator = resultsCreator;
    }

    @Override
    public Results getPossibleValues(User searcher, String jqlClauseName, String valuePrefix, int maxNumResults)
    {
        // The conversion goes through ApplicationUsers.from, so both overloads share one code
        // path.
        return getPossibleValues(ApplicationUsers.from(searcher), jqlClauseName, valuePrefix, maxNumResults);
    }

    @Override
    public Results getPossibleValues(ApplicationUser searcher, String jqlClauseName, String valuePrefix, int maxNumResults)
    {
        try
        {
            // Only the prefix and maxNumResults steer the search; the suggester is relied on to
            // honour the cap.
            final List<IssueStub> matchingIssues = issueSuggester.findMatchingIssues(valuePrefix, maxNumResults);
            return resultsCreator.toResults(matchingIssues);
        }
        catch (Exception e)
        {
            // The catch covers both the search and the conversion. The message and the stack trace
            // are logged as separate calls.
            LOGGER.error("Error when finding issues for JQL parent link auto-suggestion");
            LOGGER.exception(e);
            return getEmptyResults();
        }
    }

    private Results getEmptyResults()
    {
        // A fresh mutable list is built on each failure, so callers never share one instance.
        return new Results(Lists.<Result>newArrayList());
    }
}
