/*
 * Spring component that splits a stored comma-separated collection value into a new mutable
 * HashSet, treating an absent value as empty.
 */
package com.atlassian.rm.common.env.issues;

import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.common.collect.Sets;

import java.util.Set;

import org.springframework.stereotype.Component;

/**
 * Reads a collection property value, stored as one comma-separated text, into a mutable set.
 */
@Component("com.atlassian.rm.common.env.issues.JiraIssuePropertyCollectionHandler")
public class JiraIssuePropertyCollectionHandler
{
    /**
     * Drops empty pieces but does not trim, so "a,,b,a" gives {"a","b"} while "a, b" keeps " b".
     */
    private static final Splitter SPLITTER = Splitter.on(',').omitEmptyStrings();

    public Set<String> getRawCollection(final Optional<String> rawValue)
    {
        // An absent value gives a fresh empty set, so callers may add to it.
        return rawValue.isPresent() ? getRawCollection(rawValue.get()) : Sets.<String>newHashSet();
    }

    public Set<String> getRawCollection(final String rawValue)
    {
        return Sets.newHashSet(SPLITTER.split(rawValue));
    }
}
