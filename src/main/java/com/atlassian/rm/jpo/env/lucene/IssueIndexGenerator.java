/*
 * Writes generated or supplied issue documents into a Lucene directory, using field names from the
 * injected naming provider. The bulk method fills a directory with a given number of random
 * issues. The two addDocument methods each append one document built from field-value pairs, and
 * the map form converts to pairs first. Each method opens its own IndexWriter, merges to one
 * segment, commits and closes. Calls must therefore not overlap with another open writer on the
 * same directory. Every field is a stored, untokenized StringField, so a search matches only the
 * whole value.
 */
package com.atlassian.rm.jpo.env.lucene;

import com.atlassian.pocketknife.api.logging.Log;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Bootstrap a lucene index for issue search during development mode.
 */
@Component("com.atlassian.rm.jpo.env.lucene.IssueIndexGenerator")
public class IssueIndexGenerator
{
    private static final Log LOGGER = Log.with(IssueIndexGenerator.class);

    private final IssueFieldNaming fieldNaming;

    /**
     * Each generated issue's project is drawn uniformly from these two ids; its issue type is
     * drawn from the four below.
     */
    private static final List<String> PROJECT_IDS =
        Lists.newArrayList(
            "0",
            "1"
        );

    private static final List<String> ISSUE_TYPES =
        Lists.newArrayList(
            "0",
            "1",
            "2",
            "3"
        );

    @Autowired
    public IssueIndexGenerator(IssueFieldNaming fieldNaming)
    {
        this.fieldNaming = fieldNaming;
    }

    public void generateRandomIssueLuceneIndex(Directory luceneDirectory, int issueCount) throws IOException
    {
        // Without a naming implementation nothing is written, not even an empty commit, so the
        // directory is left as it was.
        if (fieldNaming.get() == null)
        {
            LOGGER.info("No valid field naming implementation, skip generating index...", issueCount);
            return;
        }

        // The generator is unseeded, so project and issue-type choices differ from run to run.
        Random random = new Random();

        Analyzer analyzer = new StandardAnalyzer();
        // With the default open mode the writer creates an index if none exists and appends
        // otherwise. StringField values bypass the analyzer, so it shapes no field written here.
        IndexWriter indexWriter = new IndexWriter(luceneDirectory, new IndexWriterConfig(analyzer));

        LOGGER.info("Creating random issue lucene index for %d issues...", issueCount);

        // Ids run from 0 to issueCount - 1; a count of 3 yields "0", "1" and "2". A count of zero
        // or less adds nothing but still commits an empty index.
        for (int i = 0; i < issueCount; i++)
        {
            Document document = new Document();
            document.add(
                new StringField(fieldNaming.get().getIdFieldName(), String.valueOf(i), Field.Store.YES)
            );
            // Summary and description each get a random UUID indexed as one whole term, so each
            // value is effectively unique per issue.
            document.add(
                new StringField(fieldNaming.get().getSummaryFieldName(), UUID.randomUUID().toString(), Field.Store.YES)
            );
            document.add(
                new StringField(fieldNaming.get().getDescriptionFieldName(), UUID.randomUUID().toString(), Field.Store.YES)
            );
            document.add(
                new StringField(fieldNaming.get().getProjectFieldName(), PROJECT_IDS.get(random.nextInt(PROJECT_IDS.size())), Field.Store.YES)
            );
            document.add(
                new StringField(fieldNaming.get().getIssueTypeFieldName(), ISSUE_TYPES.get(random.nextInt(ISSUE_TYPES.size())), Field.Store.YES)
            );
            // Every generated issue gets fix version "-1", the same default that addDocument
            // applies when none is given.
            document.add(
                new StringField(fieldNaming.get().getFixVersionFieldName(), "-1", Field.Store.YES)
            );
            indexWriter.addDocument(document);
        }

        // Merges to one segment and waits for it before committing; close() then waits for
        // merges too.
        indexWriter.forceMerge(1, true);
        indexWriter.commit();
        indexWriter.close();
    }

    public void addDocument(Directory directory, Map<String, String> fields) throws IOException
    {
        // A map holds each key once, so the set ends up with exactly one pair per map entry.
        Set<Pair<String, String>> pairs = Sets.newHashSet();

        for (String key : fields.keySet())
        {
            pairs.add(ImmutablePair.of(key, fields.get(key)));
        }

        addDocument(directory, pairs);
    }

    public void addDocument(Directory directory, Set<Pair<String, String>> entries) throws IOException
    {
        Analyzer analyzer = new StandardAnalyzer();
        // The writer appends to any index already in the directory, so earlier documents remain
        // alongside the new one.
        IndexWriter indexWriter = new IndexWriter(directory, new IndexWriterConfig(analyzer));

        int fixVersionEntries = 0;

        LOGGER.info("adding document to index...");

        Document document = new Document();
        for (Pair<String, String> pair : entries)
        {
            // fieldNaming.get() must be non-null here, because this method has no early return
            // like the bulk method. Several fix-version entries are all kept, each as its own
            // field value.
            if (fieldNaming.get().getFixVersionFieldName().equals(pair.getKey()))
            {
                fixVersionEntries++;
            }
            document.add(
                    new StringField(pair.getKey(), pair.getValue(), Field.Store.YES)
            );
        }

        // every document needs a fix version entry; default to "-1" when none was given
        if (fixVersionEntries == 0)
        {
            document.add(
                    new StringField(fieldNaming.get().getFixVersionFieldName(), "-1", Field.Store.YES)
            );
        }

        indexWriter.addDocument(document);
        // As in the bulk method, the writer merges and commits before closing, so a reader opened
        // afterwards sees the new document.
        indexWriter.forceMerge(1, true);
        indexWriter.commit();
        indexWriter.close();
    }
}
