/*
 * Writes four small documents through the Lucene 7.3 index wrappers in setUp, then checks searches
 * against them. The checks cover boolean queries built from sub-queries, numeric ranges with
 * exclusive and open bounds, term ranges over whole numbers stored by the converter, and the
 * FieldCache string index of an optional field. The keys helper turns a hit list into the stored
 * "key" values, so each assertion compares document keys. The documents are A-1 (P1, 5, team b),
 * A-2 (P1, 6, team a), A-3 (P1, 10, no team) and B-1 (P2, 12, team b).
 */
package com.atlassian.rm.common.bridges.lucene;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.junit.Before;
import org.junit.Test;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Documents written and searched through the Lucene 7.3 wrappers.
 */
public class Index73Test
{
    private final Query.Factory queries = new Query73.Factory();
    private final Field.Factory fields = new Field73.Factory();
    /**
     * Turns whole numbers into term text whose text order follows numeric order; the "rank" field
     * and the term-range test rely on this.
     */
    private final NumberValueConverter converter = new NumberValueConverter73.Factory().create();

    private IndexReader reader;
    private IndexSearcher searcher;

    @Before
    public void setUp() throws IOException
    {
        final IndexStore store = new IndexStore73.Factory(new StandardAnalyzer()).create();
        // The writer is closed before the reader and searcher are opened, and the tests read the
        // four documents through that reader.
        final IndexWriter writer = store.openWriter();
        writer.addDocument(document("A-1", "P1", 5L, "b"));
        writer.addDocument(document("A-2", "P1", 6L, "a"));
        // A-3 gets no team field; this is the document the string-index test expects at ordinal 0.
        writer.addDocument(document("A-3", "P1", 10L, null));
        writer.addDocument(document("B-1", "P2", 12L, "b"));
        writer.close();
        reader = store.openReader();
        searcher = reader.openSearcher();
    }

    private Document document(final String key, final String project, final long estimate, final String team)
    {
        final Document document = new Document73.Factory().create();
        document.add(fields.createTextField("key", key, Field.StandardConfigurations.NOT_ANALYZED));
        document.add(fields.createTextField("project", project, Field.StandardConfigurations.NOT_ANALYZED));
        document.add(fields.createNumericField("estimate", estimate));
        // whole numbers as terms: 5 -> 50, 6 -> 600, 10 -> 3, 12 -> 40000
        document.add(fields.createTextField("rank", converter.getStringForLucene(rankOf(estimate)), Field.StandardConfigurations.NOT_ANALYZED));
        if (team != null)
        {
            // The team field is stored and sortable, which the FieldCache string index in the last
            // test reads.
            document.add(fields.createTextField("team", team,
                    Field.Configuration.BUILDER.get().setStored(true).setSortable(true).build()));
        }
        return document;
    }

    private static long rankOf(final long estimate)
    {
        // Maps the four estimates to ranks whose order differs from the estimate order: 5 gives
        // 50, 6 gives 600, 10 gives 3, and 12 (or any other value) gives 40000.
        return estimate == 5 ? 50 : estimate == 6 ? 600 : estimate == 10 ? 3 : 40000;
    }

    private List<String> keys(final Query query) throws IOException
    {
        final List<String> keys = Lists.newArrayList();
        // Takes up to 100 hits, more than the four documents, so no match is cut off. Each hit id
        // is resolved back to its stored key.
        for (final int id : searcher.search(query, 100))
        {
            keys.add(reader.getDocument(id).getValue("key"));
        }
        return keys;
    }

    @Test
    public void builtQueryKeepsMandatoryAndDropsExcludedDocuments() throws IOException
    {
        final Query query = queries.createQueryBuilder()
                .addMandatorySubQuery(queries.createTermQuery("project", "P1"))
                .addExcludedQuery(queries.createTermQuery("key", "A-2"))
                .build();

        // Project P1 holds A-1, A-2 and A-3, and the excluded key A-2 is removed. B-1 is never a
        // candidate, since it belongs to P2.
        assertThat(keys(query)).containsExactlyInAnyOrder("A-1", "A-3");
    }

    @Test
    public void numericRangeHonoursExclusiveAndOpenBounds() throws IOException
    {
        // Estimates are 5, 6, 10 and 12. With both bounds exclusive, (5, 10) keeps only 6, which
        // is A-2. With an inclusive lower bound of 10 and no upper bound, 10 and 12 match, which
        // are A-3 and B-1.
        assertThat(keys(queries.createNumericRangeQuery("estimate", 5L, 10L, false, false))).containsExactly("A-2");
        assertThat(keys(queries.createNumericRangeQuery("estimate", 10L, null, true, false))).containsExactlyInAnyOrder("A-3", "B-1");
        // The numeric field is also stored, and it reads back as the decimal text "12".
        assertThat(reader.getDocument(searcher.search(queries.createTermQuery("key", "B-1"), 1).get(0)).getValue("estimate")).isEqualTo("12");
    }

    @Test
    public void termRangeOverWholeNumbersFollowsNumericOrder() throws IOException
    {
        // as plain decimal text "3" and "600" would sort after "1000"
        assertThat(keys(queries.createTermRangeQuery("rank", 0L, 1000L, true, true))).containsExactlyInAnyOrder("A-1", "A-2", "A-3");
    }

    @Test
    public void stringIndexReservesOrdinalZeroForDocumentsWithoutValue() throws IOException
    {
        final List<IndexReader> segments = Lists.newArrayList();
        // Collects the per-segment readers; the assertions expect the first segment to hold all
        // four documents in the order they were written.
        reader.extractAllReaders(segments);
        final FieldCache.StringIndex index = new FieldCache73().getStringIndex(segments.get(0), "team");

        // The distinct team values sort as "a" then "b" and get ordinals 1 and 2, while 0 is left
        // for no value. So A-1 (b) maps to 2, A-2 (a) to 1, A-3 (none) to 0 and B-1 (b) to 2.
        assertThat(new int[] {index.order(0), index.order(1), index.order(2), index.order(3)}).containsExactly(2, 1, 0, 2);
        assertThat(index.lookup(0)).isNull();
        assertThat(index.lookup(2)).isEqualTo("b");
        // A present value returns its ordinal; an absent value such as "c" returns a negative
        // number.
        assertThat(index.binarySearchLookup("a")).isEqualTo(1);
        assertThat(index.binarySearchLookup("c")).isNegative();
    }
}
