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

    /**
     * The text for an HTML page or attribute: its characters {@code & < > "} as entities; null as nothing.
     */
    public static String htmlEncode(final String text)
    {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
