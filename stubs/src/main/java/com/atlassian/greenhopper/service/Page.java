// Stand-in for the agile add-on's API: one page of a listing.
package com.atlassian.greenhopper.service;

import java.util.List;

public class Page<T>
{
    private final List<T> values;

    public Page(final List<T> values)
    {
        this.values = values;
    }

    public List<T> getValues()
    {
        return values;
    }
}
