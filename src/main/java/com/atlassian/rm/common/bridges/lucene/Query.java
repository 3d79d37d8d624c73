package com.atlassian.rm.common.bridges.lucene;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * A search query over an index, independent of the Lucene version behind it.
 */
public interface Query
{
    /**
     * The term values the query's term queries hold for the field, whatever their occur flag.
     */
    Set<String> getStringValuesForParameter(String name);

    /**
     * Adds the fields of the query's term queries to names.
     */
    void recursivelyExtractFieldNames(Set<String> names);

    interface Factory
    {
        Query createMatchAllQuery();

        Query createMatchNothingQuery();

        Query createWildcardQuery(String name, String value);

        Query createTermQuery(String name, String value);

        <T> Query createDisjunctTermQuery(String termKey, Collection<T> possibleValues);

        /**
         * A null bound leaves that end open; terms compare as text, so "10" sorts before "9".
         */
        Query createTermRangeQuery(String name, @Nullable Number lower, @Nullable Number upper, boolean includeLower, boolean includeUpper);

        /**
         * A null bound leaves that end open; values compare as numbers, so 9 comes before 10.
         */
        Query createNumericRangeQuery(String name, @Nullable Number lower, @Nullable Number upper, boolean includeLower, boolean includeUpper);

        Query createPhraseQuery();

        Builder createQueryBuilder();
    }

    /**
     * Combines sub-queries into one boolean query.
     */
    interface Builder
    {
        /**
         * Lets callers tell an empty builder before calling build().
         */
        int numClauses();

        Builder addOptionalSubQuery(Query query);

        Builder addMandatorySubQuery(Query query);

        Builder addExcludedQuery(Query query);

        Query build();
    }
}
