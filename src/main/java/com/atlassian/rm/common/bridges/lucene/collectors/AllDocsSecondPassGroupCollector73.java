/*
 * Runs a grouping pass that takes the group keys from a first pass and gathers, per key, the
 * documents whose sorted doc value in groupField equals that key. The constructor builds one
 * collector per non-null key and keeps the first-pass order both in the map and in the results
 * list. For each segment, doSetNextReader has to run before collect: it reloads the doc values and
 * maps each key's segment ordinal to its collector. Scores are not requested.
 */
package com.atlassian.rm.common.bridges.lucene.collectors;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.index.DocValues;
import org.apache.lucene.index.LeafReader;
import org.apache.lucene.index.LeafReaderContext;
import org.apache.lucene.index.SortedDocValues;
import org.apache.lucene.search.SimpleCollector;
import org.apache.lucene.util.BytesRef;

public class AllDocsSecondPassGroupCollector73 extends SimpleCollector
{
    private final String groupField;
    private final List<GroupResult> groupResults;

    private final Map<String, GroupValueCollector> collectors;
    private Map<Integer, GroupValueCollector> orderedCollectors;

    private LeafReader leafReader;
    private SortedDocValues docValues;

    public AllDocsSecondPassGroupCollector73(String groupField, FirstPassGroupingResult firstPassResult)
    {
        this.groupField = groupField;
        collectors = Maps.newLinkedHashMap();
        ImmutableList.Builder<GroupResult> resultsBuilder = ImmutableList.builder();
        for (String group : firstPassResult.getGroups())
        {
            // Null keys are skipped, so no result is reported for them.
            if (group != null)
            {
                GroupValueCollector collector = new GroupValueCollector(group);
                collectors.put(group, collector);
                resultsBuilder.add(collector);
            }
        }
        groupResults = resultsBuilder.build();
    }

    @Override
    protected void doSetNextReader(LeafReaderContext context) throws IOException
    {
        leafReader = context.reader();
        docValues = DocValues.getSorted(leafReader, groupField);
        orderedCollectors = Maps.newLinkedHashMap();
        for (GroupValueCollector group : collectors.values())
        {
            group.docsCollector.doSetNextReader(context);
            // lookupTerm returns a negative number for keys absent from this segment; those
            // entries are never hit, because ordValue is never negative.
            orderedCollectors.put(docValues.lookupTerm(new BytesRef(group.groupKey)), group);
        }
    }

    @Override
    public void collect(int doc) throws IOException
    {
        // advanceExact is false for documents with no value in the field, and it requires
        // non-decreasing doc ids, which matches collection order within a segment.
        if (doc >= 0 && doc < leafReader.maxDoc() && docValues.advanceExact(doc))
        {
            // Documents whose value was not a first-pass group find no collector and are dropped.
            final GroupValueCollector group = orderedCollectors.get(docValues.ordValue());
            if (group != null)
            {
                group.docsCollector.collect(doc);
            }
        }
    }

    @Override
    public boolean needsScores()
    {
        return false;
    }

    public List<GroupResult> getResults()
    {
        return groupResults;
    }

    private static class GroupValueCollector implements GroupResult
    {
        private final String groupKey;
        private final AllDocsCollector73 docsCollector;

        GroupValueCollector(String groupKey)
        {
            this.groupKey = groupKey;
            this.docsCollector = new AllDocsCollector73();
        }

        @Override
        public String getGroupKey()
        {
            return groupKey;
        }

        @Override
        public Set<Integer> getGroupDocs()
        {
            return docsCollector.getDocs();
        }

        @Override
        public int totalHits()
        {
            return docsCollector.getDocs().size();
        }
    }
}
