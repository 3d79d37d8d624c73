package com.alnono.plugins.jira.utils;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.opensymphony.module.propertyset.PropertySet;

import java.util.Collection;
import java.util.List;

/**
 * Lists of strings kept in a user's properties, each list as the JSON array of its strings under its key.
 */
public class UserPropertyManagerWrapper
{
    private static final Gson GSON = new Gson();

    private final PropertySet propertySet;

    public UserPropertyManagerWrapper(final PropertySet propertySet)
    {
        this.propertySet = propertySet;
    }

    /**
     * The list under the key; empty when there is none.
     */
    public List<String> getStrings(final String key)
    {
        final String json = propertySet.getText(key);
        // With no property, this returns a new mutable empty list. Text that is not a JSON array
        // of strings makes Gson throw, and this method does not catch it.
        return json == null ? Lists.<String>newArrayList() : GSON.<List<String>>fromJson(json, new TypeToken<List<String>>() {}.getType());
    }

    public void setStrings(final String key, final Collection<String> strings)
    {
        // Replaces the whole list under the key; nothing is merged.
        propertySet.setText(key, GSON.toJson(strings));
    }
}
