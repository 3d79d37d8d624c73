package com.atlassian.rm.common.basics.gson;

import com.google.gson.Gson;

/**
 * Turns the plug-in's Gson entities into JSON and back.
 */
public class GsonJsonTransformer
{
    /**
     * One Gson with default settings serves every call. Gson instances may be shared across
     * threads.
     */
    private final Gson gson = new Gson();

    public String toJson(final Object entity)
    {
        return gson.toJson(entity);
    }

    public <T> T fromJson(final String json, final Class<T> type)
    {
        return gson.fromJson(json, type);
    }
}
