package com.alnono.roadmap.common.handlers.common.violations;

import java.util.Arrays;
import java.util.List;

/**
 * Something a request could not do, or did only in part: its type ("error", "warning", "raw"), the key of its
 * message, and the values the message names.
 */
public interface ViolationMessage
{
    class Impl implements ViolationMessage
    {
        private final String type;
        private final String key;
        private final List<String> params;

        public Impl(final String type, final String key, final String... params)
        {
            this.type = type;
            this.key = key;
            // Arrays.asList wraps the varargs array as a fixed-size list; no params gives an empty
            // list.
            this.params = Arrays.asList(params);
        }

        @Override
        public String toString()
        {
            // Example: type "error", key "k" and params a, b give "error: k [a, b]"; with no
            // params it is just "error: k".
            return type + ": " + key + (params.isEmpty() ? "" : " " + params);
        }
    }
}
