// Stand-in host: the issue index, a Lucene index in memory written from table jiraissue and the tables hanging on it
// (issuelink, nodeassociation, label, customfieldvalue).
package standin.host.jira;

import com.atlassian.jira.datetime.LocalDate;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.index.indexers.FieldIndexer;
import com.atlassian.jira.issue.index.IndexException;
import com.atlassian.jira.issue.index.IssueIndexManager;
import com.atlassian.jira.issue.index.JiraAnalyzer;
import com.atlassian.jira.lucenelegacy.NumericUtils;
import com.atlassian.jira.util.LuceneUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.LongPoint;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * One document per issue that is not archived. Ids, keys and names are held whole (stored), summary and description
 * split into words, resolutiondate as a point (milliseconds) for range queries and stored as the host's date string,
 * duedate as the host's day string, the time fields as prefix-coded terms with the number stored, custom field values
 * under "customfield_" and the field's id (numbers as decimal text), and what the indexers of plug-ins' searchers write
 * for the fields they search. An issue without fix version holds fix version
 * "-1"; the agile add-on's Epic Link field holds the id of the issue's epic, or "-1". A searcher is asked for: the
 * index is written anew from the tables, so it shows what they hold.
 */
@Component
public class StandinIssueIndexManager implements IssueIndexManager
{
    static final String ISSUE_ID = "issue_id";
    static final String KEY = "key";
    static final String KEY_NUMBER = "keynumpart";
    static final String PROJECT = "projid";
    static final String TYPE = "type";
    static final String STATUS = "status";
    static final String SUMMARY = "summary";
    static final String DESCRIPTION = "description";
    static final String ASSIGNEE = "issue_assignee";
    static final String PARENT = "issue_parenttask";
    static final String FIX_VERSION = "fixfor";
    static final String COMPONENT = "component";
    static final String LABELS = "labels";
    static final String DUE_DATE = "duedate";
    static final String RESOLUTION_DATE = "resolutiondate";
    static final String CUSTOM_FIELD_PREFIX = "customfield_";
    private static final String NO_FIX_VERSION = "-1";
    private static final String NO_EPIC = "-1";

    private final Directory directory = new RAMDirectory();

    @Autowired
    private IssueManager issueManager;

    @Override
    public synchronized IndexSearcher getIssueSearcher()
    {
        try
        {
            write(null);
            return new IndexSearcher(DirectoryReader.open(directory));
        }
        catch (final IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public synchronized long reIndexIssueObjects(final Collection<? extends Issue> issueObjects) throws IndexException
    {
        try
        {
            // The count of documents written is returned, where Jira's manager returns the
            // milliseconds the reindex took.
            long count = 0;
            for (final Issue issue : issueObjects)
            {
                count += write(issue.getId());
            }
            return count;
        }
        catch (final IOException e)
        {
            throw new IndexException("The issues could not be reindexed", e);
        }
    }

    /**
     * Writes the documents of the issue (null: of every issue, in place of the whole index); returns how many.
     */
    private int write(final Long issueId) throws IOException
    {
        final Map<Long, Document> documents = documents(issueId);
        addPluginFields(documents);
        try (IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(JiraAnalyzer.ANALYZER_FOR_INDEXING)))
        {
            if (issueId == null)
            {
                writer.deleteAll();
            }
            else
            {
                writer.deleteDocuments(new Term(ISSUE_ID, issueId.toString()));
            }
            writer.addDocuments(documents.values());
        }
        return documents.size();
    }

    private static Map<Long, Document> documents(final Long issueId)
    {
        final Map<Long, Document> documents = new LinkedHashMap<Long, Document>();
        each("SELECT ji.id, ji.project, p.pkey, ji.issuenum, ji.issuetype, ji.issuestatus, ji.summary, ji.description, ji.assignee, "
                + "ji.duedate, ji.resolutiondate, ji.timeestimate, ji.timespent, ji.timeoriginalestimate "
                + "FROM jiraissue ji JOIN project p ON p.id = ji.project WHERE NOT ji.archived AND ", "ji.id", issueId, rs ->
        {
            final Document document = new Document();
            documents.put(rs.getLong("id"), document);
            whole(document, ISSUE_ID, rs.getString("id"));
            whole(document, KEY, rs.getString("pkey") + "-" + rs.getLong("issuenum"));
            whole(document, KEY_NUMBER, rs.getString("issuenum"));
            whole(document, PROJECT, rs.getString("project"));
            whole(document, TYPE, rs.getString("issuetype"));
            whole(document, STATUS, rs.getString("issuestatus"));
            words(document, SUMMARY, rs.getString("summary"));
            words(document, DESCRIPTION, rs.getString("description"));
            whole(document, ASSIGNEE, rs.getString("assignee"));
            final Timestamp dueDate = rs.getTimestamp("duedate");
            if (dueDate != null)
            {
                final java.time.LocalDate day = dueDate.toLocalDateTime().toLocalDate();
                whole(document, DUE_DATE, LuceneUtils.localDateToString(new LocalDate(day.getYear(), day.getMonthValue(), day.getDayOfMonth())));
            }
            final Timestamp resolutionDate = rs.getTimestamp("resolutiondate");
            if (resolutionDate != null)
            {
                document.add(new LongPoint(RESOLUTION_DATE, resolutionDate.getTime()));
                document.add(new StoredField(RESOLUTION_DATE, LuceneUtils.dateToString(resolutionDate)));
            }
            for (final String timeField : new String[] {"timeestimate", "timespent", "timeoriginalestimate"})
            {
                final Long time = Sql.getLong(rs, timeField);
                if (time != null)
                {
                    document.add(new StringField(timeField, NumericUtils.longToPrefixCoded(time), Field.Store.NO));
                    document.add(new StoredField(timeField, time.toString()));
                }
            }
        });
        each("SELECT l.destination, l.source FROM issuelink l JOIN issuelinktype t ON t.id = l.linktype WHERE t.pstyle = 'jira_subtask' AND ",
                "l.destination", issueId, rs -> whole(documents.get(rs.getLong(1)), PARENT, rs.getString(2)));
        each("SELECT source_node_id, sink_node_id, association_type FROM nodeassociation WHERE source_node_entity = 'Issue' "
                + "AND association_type IN ('IssueFixVersion', 'IssueComponent') AND ", "source_node_id", issueId,
                rs -> whole(documents.get(rs.getLong(1)), "IssueFixVersion".equals(rs.getString(3)) ? FIX_VERSION : COMPONENT, rs.getString(2)));
        each("SELECT issue, fieldid, label FROM label WHERE ", "issue", issueId,
                rs -> whole(documents.get(rs.getLong(1)), Sql.getLong(rs, "fieldid") == null ? LABELS : CUSTOM_FIELD_PREFIX + rs.getLong(2),
                        rs.getString(3)));
        each("SELECT issue, customfield, stringvalue, numbervalue, datevalue, textvalue FROM customfieldvalue WHERE ", "issue", issueId, rs ->
        {
            final Document document = documents.get(rs.getLong("issue"));
            final String field = CUSTOM_FIELD_PREFIX + rs.getLong("customfield");
            final double number = rs.getDouble("numbervalue");
            final boolean hasNumber = !rs.wasNull();
            if (rs.getString("stringvalue") != null)
            {
                whole(document, field, rs.getString("stringvalue"));
            }
            else if (hasNumber)
            {
                whole(document, field, Double.toString(number));
            }
            else if (rs.getTimestamp("datevalue") != null)
            {
                whole(document, field, LuceneUtils.dateToString(rs.getTimestamp("datevalue")));
            }
            else
            {
                words(document, field, rs.getString("textvalue"));
            }
        });
        final Long epicLinkField = Sql.one("SELECT id FROM customfield WHERE customfieldtypekey = 'com.pyxis.greenhopper.jira:gh-epic-link' "
                + "ORDER BY id LIMIT 1", rs -> rs.getLong(1));
        if (epicLinkField != null)
        {
            each("SELECT l.destination, l.source FROM issuelink l JOIN issuelinktype t ON t.id = l.linktype WHERE t.pstyle = 'gh_epic_story' AND ",
                    "l.destination", issueId, rs -> whole(documents.get(rs.getLong(1)), CUSTOM_FIELD_PREFIX + epicLinkField, rs.getString(2)));
        }
        for (final Document document : documents.values())
        {
            if (document.get(FIX_VERSION) == null)
            {
                whole(document, FIX_VERSION, NO_FIX_VERSION);
            }
            if (epicLinkField != null && document.get(CUSTOM_FIELD_PREFIX + epicLinkField) == null)
            {
                whole(document, CUSTOM_FIELD_PREFIX + epicLinkField, NO_EPIC);
            }
        }
        return documents;
    }

    private void addPluginFields(final Map<Long, Document> documents)
    {
        final Collection<CustomFieldSearcher> searchers = StandinCustomFieldTypes.pluginSearchers();
        for (final Map.Entry<Long, Document> document : (searchers.isEmpty() ? Collections.<Long, Document>emptyMap() : documents).entrySet())
        {
            final Issue issue = issueManager.getIssueObject(document.getKey());
            for (final CustomFieldSearcher searcher : searchers)
            {
                for (final FieldIndexer indexer : searcher.getSearchInformation().getRelatedIndexers())
                {
                    indexer.addIndex(document.getValue(), issue);
                }
            }
        }
    }

    private interface Row
    {
        void read(ResultSet rs) throws SQLException;
    }

    /**
     * Reads each row of the query, limited to the issue's rows when an issue is named.
     */
    private static void each(final String sqlUpToCondition, final String issueColumn, final Long issueId, final Row row)
    {
        final Sql.RowMapper<Boolean> mapper = rs ->
        {
            row.read(rs);
            return Boolean.TRUE;
        };
        if (issueId == null)
        {
            Sql.list(sqlUpToCondition + "TRUE", mapper);
        }
        else
        {
            Sql.list(sqlUpToCondition + issueColumn + " = ?", mapper, issueId);
        }
    }

    private static void whole(final Document document, final String name, final String value)
    {
        // a row of an issue that is not indexed (archived) has no document
        if (document != null && value != null)
        {
            document.add(new StringField(name, value, Field.Store.YES));
        }
    }

    private static void words(final Document document, final String name, final String value)
    {
        if (document != null && value != null)
        {
            document.add(new TextField(name, value, Field.Store.YES));
        }
    }
}
