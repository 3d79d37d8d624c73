// Stand-in for the issue tracker's API: a JSON object (keys in insertion order).
package com.atlassian.jira.util.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Iterator;

public class JSONObject
{
    private final JsonObject object;

    public JSONObject()
    {
        this.object = new JsonObject();
    }

    public JSONObject(final String json) throws JSONException
    {
        try
        {
            final JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonObject())
            {
                throw new JSONException("A JSON object text must begin with '{': " + json);
            }
            this.object = element.getAsJsonObject();
        }
        catch (final JsonParseException | IllegalStateException e)
        {
            throw new JSONException("Malformed JSON: " + json, e);
        }
    }

    public boolean has(final String key)
    {
        return object.has(key);
    }

    /**
     * The value as text; a number, boolean, object or array is written out.
     */
    public String getString(final String key) throws JSONException
    {
        final JsonElement value = object.get(key);
        // A key holding JSON null throws here, where the host's getString gives "null".
        if (value == null || value.isJsonNull())
        {
            throw new JSONException("JSONObject[\"" + key + "\"] not found.");
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    public JSONObject put(final String key, final Object value) throws JSONException
    {
        if (key == null)
        {
            throw new JSONException("Null key.");
        }
        if (value == null)
        {
            object.remove(key);
        }
        else if (value instanceof Number)
        {
            object.add(key, new JsonPrimitive((Number) value));
        }
        else if (value instanceof Boolean)
        {
            object.add(key, new JsonPrimitive((Boolean) value));
        }
        else
        {
            // A nested JSONObject, map or list becomes a string of its text; the host's JSONObject
            // nests it.
            object.add(key, new JsonPrimitive(value.toString()));
        }
        return this;
    }

    public Object remove(final String key)
    {
        // Returns Gson's element, not the value as put.
        return object.remove(key);
    }

    public Iterator<String> keys()
    {
        return object.keySet().iterator();
    }

    @Override
    public String toString()
    {
        return object.toString();
    }
}
