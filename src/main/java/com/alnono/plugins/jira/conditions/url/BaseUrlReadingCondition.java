package com.alnono.plugins.jira.conditions.url;

import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.web.Condition;

import java.util.Map;

/**
 * A condition of web resources whose outcome the resources' address carries, under its key (as
 * "jpo.create-dialog=true"), so the host serves each outcome its own resources.
 */
public abstract class BaseUrlReadingCondition implements Condition
{
    protected BaseUrlReadingCondition(final String key)
    {
    }

    protected abstract boolean test();

    @Override
    public void init(final Map<String, String> params) throws PluginParseException
    {
    }

    @Override
    public boolean shouldDisplay(final Map<String, Object> context)
    {
        return test();
    }

}
