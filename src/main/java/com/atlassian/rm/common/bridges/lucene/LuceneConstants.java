package com.atlassian.rm.common.bridges.lucene;

/**
 * Index values of the bridge's fields.
 */
public final class LuceneConstants
{
    private static final String TRUE = "true";
    private static final String FALSE = "false";

    private LuceneConstants()
    {
    }

    /**
     * The term a boolean field holds: "true" or "false".
     */
    public static String valueOf(final boolean value)
    {
        // Fields and queries must use these exact terms; a term "TRUE" would not match.
        return value ? TRUE : FALSE;
    }
}
