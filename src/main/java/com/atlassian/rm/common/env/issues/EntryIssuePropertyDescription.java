/*
 * Implements the key/weight element type on top of the default description. FROM_STRING splits at
 * the last separator and parses the weight as a Double, and TO_STRING joins key, separator and
 * weight again.
 */
package com.atlassian.rm.common.env.issues;

import com.google.common.base.Function;
import com.google.common.collect.Maps;

import java.util.Map;

/**
 * A collection property whose elements are weighted keys, each stored as "key/weight"; the last
 * '/' separates the weight, so keys may contain '/'.
 */
public class EntryIssuePropertyDescription extends DefaultIssuePropertyDescription<Map.Entry<String, Double>>
{
    private static final char SEPARATOR = '/';

    public static final Function<String, Map.Entry<String, Double>> FROM_STRING = new Function<String, Map.Entry<String, Double>>()
    {
        @Override
        public Map.Entry<String, Double> apply(final String input)
        {
            final int separator = input.lastIndexOf(SEPARATOR);
            if (separator < 0)
            {
                // Text with no '/' at all is rejected here; a weight that is not a number fails in
                // Double.valueOf with NumberFormatException.
                throw new IllegalArgumentException(String.format("'%s' is not of the form key/weight", input));
            }
            // For example, "a/b/0.5" splits at index 3, giving key "a/b" and weight 0.5. "x/"
            // leaves an empty weight text and fails.
            return Maps.immutableEntry(input.substring(0, separator), Double.valueOf(input.substring(separator + 1)));
        }
    };

    public static final Function<Map.Entry<String, Double>, String> TO_STRING = new Function<Map.Entry<String, Double>, String>()
    {
        @Override
        public String apply(final Map.Entry<String, Double> input)
        {
            // The Double's text form is written, so weight 2 comes out as "a/2.0", which
            // FROM_STRING reads back as the same entry.
            return input.getKey() + SEPARATOR + input.getValue();
        }
    };

    EntryIssuePropertyDescription(final String path)
    {
        super(path, FROM_STRING, TO_STRING);
    }
}
