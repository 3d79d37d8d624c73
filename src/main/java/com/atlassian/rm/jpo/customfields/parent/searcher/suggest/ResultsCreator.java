/*
 * Turns issue stubs into the host's clause value suggestions in the stubs' order, and keeps no
 * state of its own.
 */
package com.atlassian.rm.jpo.customfields.parent.searcher.suggest;

import com.atlassian.jira.jql.values.ClauseValuesGenerator;
import com.atlassian.rm.jpo.env.issues.IssueStub;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * One suggestion per issue: its key, shown with its summary.
 */
@Component("com.atlassian.rm.jpo.customfields.parent.searcher.suggest.ResultsCreator")
public class ResultsCreator
{
    public ClauseValuesGenerator.Results toResults(final List<IssueStub> issues)
    {
        final List<ClauseValuesGenerator.Result> results = new ArrayList<ClauseValuesGenerator.Result>();
        for (final IssueStub issue : issues)
        {
            // The value is the key alone and the display text is the key, then the summary: key
            // ABC-1 with summary Login gives "ABC-1 Login", and a null summary prints as "null".
            results.add(new ClauseValuesGenerator.Result(issue.getKey(), issue.getKey() + " " + issue.getSummary()));
        }
        return new ClauseValuesGenerator.Results(results);
    }
}
