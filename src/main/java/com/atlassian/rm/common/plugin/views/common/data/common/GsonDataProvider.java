package com.atlassian.rm.common.plugin.views.common.data.common;

import com.atlassian.json.marshal.Jsonable;
import com.atlassian.rm.common.basics.gson.GsonJsonTransformer;
import com.atlassian.webresource.api.data.WebResourceDataProvider;

/**
 * Data for the plug-in's pages: the host puts it into each page that requires the web resource naming the provider,
 * as the JSON of the provider's Gson entity.
 */
public interface GsonDataProvider<T> extends WebResourceDataProvider
{
    T getData() throws Exception;

    @Override
    default Jsonable get()
    {
        final T data;
        try
        {
            // getData runs when get is called, not when the host writes the JSON.
            data = getData();
        }
        catch (final Exception e)
        {
            // Wrapped unchecked because get declares no checked exception; the class name in the
            // message tells which provider failed.
            throw new IllegalStateException("The page data of " + getClass().getName() + " can not be read", e);
        }
        // Serialized only when the host asks the Jsonable to write.
        return writer -> writer.write(new GsonJsonTransformer().toJson(data));
    }
}
