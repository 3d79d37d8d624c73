/*
 * Wraps a Lucene query behind the bridge's Query interface and supplies a Factory and a Builder
 * that produce such wrappers. The Factory builds single queries, and the Builder combines existing
 * wrappers into one BooleanQuery by unwrapping each of them again. The inspection methods walk
 * only BooleanQuery and TermQuery nodes, descending into boolean clauses recursively, so terms
 * under any other query type are not seen. Equality, hashing and toString all delegate to the
 * wrapped Lucene query.
 */
package com.atlassian.rm.common.bridges.lucene;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.math.LongMath;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.apache.lucene.document.LongPoint;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.MatchNoDocsQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TermRangeQuery;
import org.apache.lucene.search.WildcardQuery;

public class Query73 implements Query
{
    private final org.apache.lucene.search.Query query;

    public Query73(org.apache.lucene.search.Query query)
    {
        this.query = query;
    }

    public org.apache.lucene.search.Query getLuceneValue()
    {
        return query;
    }

    /**
     * Collects terms depth-first through nested boolean clauses; wildcard, range, phrase and other
     * leaves add nothing, and repeated terms collapse in the set.
     */
    private static Set<Term> extractTerms(org.apache.lucene.search.Query query)
    {
        Set<Term> terms = Sets.newHashSet();
        if (query instanceof BooleanQuery)
        {
            BooleanQuery booleanQuery = (BooleanQuery) query;
            for (BooleanClause clause : booleanQuery.clauses())
            {
                terms.addAll(extractTerms(clause.getQuery()));
            }
        }
        else if (query instanceof TermQuery)
        {
            TermQuery termQuery = (TermQuery) query;
            terms.add(termQuery.getTerm());
        }
        return terms;
    }

    /**
     * Clause occurrence is ignored, so terms under MUST_NOT count as well; e.g. (status:open OR
     * status:closed) AND NOT status:done with name "status" gives {open, closed, done}.
     */
    public Set<String> getStringValuesForParameter(String name)
    {
        Set<String> values = Sets.newHashSet();
        for (Term term : extractTerms(query))
        {
            if (term.field().equals(name))
            {
                values.add(term.text());
            }
        }
        return values;
    }

    /**
     * Splits only the top level and drops each clause's occurrence; a non-boolean query yields a
     * one-element list holding this wrapper.
     */
    public List<Query> extractClauses()
    {
        if (query instanceof BooleanQuery)
        {
            List<BooleanClause> clauses = ((BooleanQuery)query).clauses();
            // Guava's transform returns a lazy view, so every element access creates a new Query73
            // around the clause's query.
            return Lists.transform(clauses, new Function<BooleanClause, Query>()
            {
                @Override
                public Query apply(final BooleanClause booleanClause)
                {
                    return new Query73(booleanClause.getQuery());
                }
            });
        }
        return Collections.<Query>singletonList(this);
    }

    @Override
    public void recursivelyExtractFieldNames(Set<String> names)
    {
        recursivelyExtractFieldNames(names, query);
    }

    /**
     * Same walk as extractTerms, but it adds field names into the caller's set instead of
     * returning a new one.
     */
    private static void recursivelyExtractFieldNames(Set<String> names, org.apache.lucene.search.Query query)
    {
        if (query instanceof TermQuery)
        {
            names.add(((TermQuery)query).getTerm().field());
        }
        else if (query instanceof BooleanQuery)
        {
            for (final BooleanClause clause : ((BooleanQuery)query).clauses())
            {
                recursivelyExtractFieldNames(names, clause.getQuery());
            }
        }
    }

    @Override
    public boolean equals(final Object obj)
    {
        return obj instanceof Query73 && this.query.equals(((Query73) obj).query);
    }

    @Override
    public int hashCode()
    {
        return this.query.hashCode();
    }

    @Override
    public String toString()
    {
        return query.toString();
    }

    public static class Factory implements Query.Factory
    {
        @Override
        public Query createMatchAllQuery()
        {
            return new Query73(new MatchAllDocsQuery());
        }

        @Override
        public Query createMatchNothingQuery()
        {
            return new Query73(new MatchNoDocsQuery());
        }

        @Override
        public Query createWildcardQuery(String name, String value)
        {
            return new Query73(new WildcardQuery(new Term(name, value)));
        }

        @Override
        public Query createTermQuery(String name, String value)
        {
            return new Query73(new TermQuery(new Term(name, value)));
        }

        /**
         * Each value's toString becomes a SHOULD clause, so a null element throws
         * NullPointerException; an empty collection builds a BooleanQuery with no clauses.
         */
        @Override
        public <T> Query createDisjunctTermQuery(final String termKey, final Collection<T> possibleValues)
        {
            BooleanQuery.Builder booleanQueryBuilder = new BooleanQuery.Builder();
            for (T value : possibleValues)
            {
                booleanQueryBuilder.add(new TermQuery(new Term(termKey, value.toString())), BooleanClause.Occur.SHOULD);
            }
            return new Query73(booleanQueryBuilder.build());
        }

        @Override
        public Query createTermRangeQuery(String name, @Nullable Number lower, @Nullable Number upper, boolean includeLower, boolean includeUpper)
        {
            NumberValueConverter converter = new NumberValueConverter73.Factory().create();
            // Both bounds are turned into strings by the converter, so the range is ordered by
            // that string encoding rather than by numeric value.
            return new Query73(TermRangeQuery.newStringRange(name, converter.getStringForLucene(lower), converter.getStringForLucene(upper), includeLower, includeUpper));
        }

        /**
         * A null bound becomes the given extreme; any other Number is reduced by longValue, which
         * truncates fractions.
         */
        private static long longValueOf(Number number, long valueIfNull)
        {
            return number == null ? valueIfNull : number.longValue();
        }

        @Override
        public Query createNumericRangeQuery(String name, @Nullable Number lower, @Nullable Number upper, boolean includeLower, boolean includeUpper)
        {
            // It is rejected only when neither bound is a Long, so lower=5L with upper=7.9 is
            // accepted and the upper bound becomes 7.
            if (!(lower instanceof Long) && !(upper instanceof Long))
            {
                throw new UnsupportedOperationException(String.format("Range query for lower=%s and upper=%s is not currently supported!", lower, upper));
            }

            // Null bounds map to Long.MIN_VALUE and Long.MAX_VALUE, leaving that side open.
            long lowerLimit = longValueOf(lower, Long.MIN_VALUE);
            long upperLimit = longValueOf(upper, Long.MAX_VALUE);

            // LongPoint ranges are inclusive, so exclusive bounds are moved inward: lower=5
            // becomes 6, upper=10 becomes 9. checkedAdd throws ArithmeticException when that step
            // overflows, e.g. an exclusive lower of Long.MAX_VALUE.
            return new Query73(LongPoint.newRangeQuery(name, includeLower ? lowerLimit : LongMath.checkedAdd(lowerLimit, 1), includeUpper ? upperLimit : LongMath.checkedAdd(upperLimit, -1)));
        }

        @Override
        public Query createPhraseQuery()
        {
            // The phrase has no terms and no field.
            return new Query73(new PhraseQuery.Builder().build());
        }

        @Override
        public Query73.Builder createQueryBuilder()
        {
            return new Query73.Builder();
        }
    }

    /**
     * Collects sub-queries into one BooleanQuery; each added Query must be a Query73, because the
     * cast throws ClassCastException otherwise.
     */
    public static class Builder implements Query.Builder
    {
        private final BooleanQuery.Builder booleanQueryBuilder = new BooleanQuery.Builder();
        /**
         * Counts every add call whatever its occurrence, which lets callers test whether anything
         * was added before building.
         */
        private int numClauses = 0;

        @Override
        public int numClauses()
        {
            return numClauses;
        }

        @Override
        public Query.Builder addOptionalSubQuery(Query query)
        {
            booleanQueryBuilder.add(((Query73)query).getLuceneValue(), BooleanClause.Occur.SHOULD);
            numClauses++;
            return this;
        }

        @Override
        public Query.Builder addMandatorySubQuery(Query query)
        {
            booleanQueryBuilder.add(((Query73)query).getLuceneValue(), BooleanClause.Occur.MUST);
            numClauses++;
            return this;
        }

        @Override
        public Query.Builder addExcludedQuery(final Query query)
        {
            booleanQueryBuilder.add(((Query73)query).getLuceneValue(), BooleanClause.Occur.MUST_NOT);
            numClauses++;
            return this;
        }

        @Override
        public Query build()
        {
            return new Query73(booleanQueryBuilder.build());
        }
    }
}
