package com.atlassian.rm.common.env.issues;

import com.google.common.base.Function;

/**
 * Where a typed value is kept among an issue's properties: in the JSON object stored under the
 * property key, at the given path, as text.
 */
public interface IssuePropertyDescription<T>
{
    String getKey();

    String getPath();

    /**
     * The name of the index field that holds the value.
     */
    String getIssuePropertyIndexKey();

    /**
     * True when the value is only indexed for searches that ask for it by its index key.
     */
    boolean requiresExplicitSearch();

    /**
     * Must parse every text getToString produces; a value that throws here fails the whole read of
     * its property.
     */
    Function<String, T> getFromString();

    Function<T, String> getToString();
}
