// Stand-in for the issue tracker's API: the older index's term encoding of whole numbers.
package com.atlassian.jira.lucenelegacy;

/**
 * A long is held as a prefix-coded term: a first char (0x20 plus the shift, here 0) and then the number with its
 * sign bit flipped, 7 bits per char, most significant first. The terms of two numbers sort as the numbers do.
 */
public final class NumericUtils
{
    private static final char SHIFT_START_LONG = (char) 0x20;
    private static final int CHARS_LONG = 63 / 7 + 1;

    private NumericUtils()
    {
    }

    public static String longToPrefixCoded(final long value)
    {
        final char[] buffer = new char[CHARS_LONG + 1];
        buffer[0] = SHIFT_START_LONG;
        long sortableBits = value ^ 0x8000000000000000L;
        for (int i = CHARS_LONG; i >= 1; i--)
        {
            buffer[i] = (char) (sortableBits & 0x7f);
            sortableBits >>>= 7;
        }
        return new String(buffer);
    }
}
