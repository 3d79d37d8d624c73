// Stand-in host: query parsers over the issue index, splitting text as the index does.
package standin.host.jira;

import com.atlassian.jira.issue.index.JiraAnalyzer;
import com.atlassian.query.lucene.parsing.LuceneQueryParserFactory;

import org.apache.lucene.queryparser.classic.QueryParser;
import org.springframework.stereotype.Component;

@Component
public class StandinLuceneQueryParserFactory implements LuceneQueryParserFactory
{
    @Override
    public QueryParser createParserFor(final String fieldName)
    {
        return new QueryParser(fieldName, JiraAnalyzer.ANALYZER_FOR_INDEXING);
    }
}
