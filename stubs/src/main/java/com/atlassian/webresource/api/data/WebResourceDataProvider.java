// Stand-in for the web resource framework's API: data a web resource module puts into the pages that require it
// (a data element of the module names the class).
package com.atlassian.webresource.api.data;

import com.atlassian.json.marshal.Jsonable;

public interface WebResourceDataProvider
{
    Jsonable get();
}
