/*
 * Describes one typed issue property value kept under the shared key jpo-issue-properties at its
 * own path, with converters between stored text and the typed value. The static functions supply
 * the parsing half for Long, Double, Boolean and String values. The two-argument constructor
 * derives the writing half from String.valueOf. Index keys are built from the path, and every
 * description here asks for no explicit search.
 */
package com.atlassian.rm.common.env.issues;

import com.google.common.base.Function;

class DefaultIssuePropertyDescription<T> implements IssuePropertyDescription<T>
{
    /**
     * Every description returns this same key, so all of the plug-in's values share one stored
     * property and differ only by path.
     */
    static final String PROPERTY_KEY = "jpo-issue-properties";

    static final Function<String, Long> LONG_FROM_STRING = new Function<String, Long>()
    {
        @Override
        public Long apply(final String input)
        {
            // Long.valueOf throws NumberFormatException on text that is not a whole number, such
            // as "1.5".
            return Long.valueOf(input);
        }
    };

    static final Function<String, Double> DOUBLE_FROM_STRING = new Function<String, Double>()
    {
        @Override
        public Double apply(final String input)
        {
            return Double.valueOf(input);
        }
    };

    static final Function<String, Boolean> BOOLEAN_FROM_STRING = new Function<String, Boolean>()
    {
        @Override
        public Boolean apply(final String input)
        {
            // Boolean.valueOf never throws. Only "true", in any case, gives true; anything else,
            // null included, gives false.
            return Boolean.valueOf(input);
        }
    };

    static final Function<String, String> IDENTITY = new Function<String, String>()
    {
        @Override
        public String apply(final String input)
        {
            return input;
        }
    };

    private final String path;
    private final Function<String, T> fromString;
    private final Function<T, String> toString;

    DefaultIssuePropertyDescription(final String path, final Function<String, T> fromString)
    {
        // Default writer is String.valueOf, so 42L becomes "42" and a null value becomes "null".
        this(path, fromString, new Function<T, String>()
        {
            @Override
            public String apply(final T input)
            {
                return String.valueOf(input);
            }
        });
    }

    DefaultIssuePropertyDescription(final String path, final Function<String, T> fromString, final Function<T, String> toString)
    {
        this.path = path;
        this.fromString = fromString;
        this.toString = toString;
    }

    @Override
    public String getKey()
    {
        return PROPERTY_KEY;
    }

    @Override
    public String getPath()
    {
        return path;
    }

    @Override
    public String getIssuePropertyIndexKey()
    {
        // For example, path "team_id" gives index key "jpo_team_id".
        return "jpo_" + path;
    }

    @Override
    public boolean requiresExplicitSearch()
    {
        return false;
    }

    @Override
    public Function<String, T> getFromString()
    {
        return fromString;
    }

    @Override
    public Function<T, String> getToString()
    {
        return toString;
    }
}
