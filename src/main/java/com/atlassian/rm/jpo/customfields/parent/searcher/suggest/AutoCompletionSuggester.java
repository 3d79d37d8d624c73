/*
 * Supplies auto-completion candidates for the Parent Link field by asking the environment issue
 * service for at most the given number of issues that match the typed text.
 */
package com.atlassian.rm.jpo.customfields.parent.searcher.suggest;

import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueServiceException;
import com.atlassian.rm.jpo.env.issues.IssueStub;
import com.google.common.base.Optional;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The issues whose summary holds the typed text or whose key it is, of any type.
 */
@Component("com.atlassian.rm.jpo.customfields.parent.searcher.suggest.AutoCompletionSuggester")
public class AutoCompletionSuggester
{
    private final EnvironmentIssueService issueService;

    @Autowired
    public AutoCompletionSuggester(final EnvironmentIssueService issueService)
    {
        this.issueService = issueService;
    }

    public List<IssueStub> findMatchingIssues(final String valuePrefix, final int maxNumResults) throws EnvironmentIssueServiceException
    {
        // An empty id list is passed as the first argument, and fromNullable turns a null prefix
        // into absent. The service's exception passes straight to the caller.
        return issueService.findIssues(Collections.<Long>emptyList(), Optional.fromNullable(valuePrefix), maxNumResults);
    }
}
