// Stand-in for the issue tracker's bundled text helpers.
package com.opensymphony.util;

public final class TextUtils
{
    private TextUtils()
    {
    }

    /**
     * Whether the text holds anything other than white space.
     */
    public static boolean stringSet(final String text)
    {
        return text != null && !text.trim().isEmpty();
    }
}
