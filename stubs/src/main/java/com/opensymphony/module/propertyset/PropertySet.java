// Stand-in for the property set library the host uses: named values stored for an entity.
package com.opensymphony.module.propertyset;

public interface PropertySet
{
    /**
     * The text stored under the key, or null.
     */
    String getText(String key);

    void setText(String key, String value);
}
