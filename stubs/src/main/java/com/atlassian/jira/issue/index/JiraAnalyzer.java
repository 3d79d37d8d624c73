// Stand-in for the issue tracker's API: how the host splits text into words for its issue index.
package com.atlassian.jira.issue.index;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;

public final class JiraAnalyzer
{
    /**
     * Splits text at word boundaries and lower-cases the words.
     */
    public static final Analyzer ANALYZER_FOR_INDEXING = new StandardAnalyzer();

    private JiraAnalyzer()
    {
    }
}
