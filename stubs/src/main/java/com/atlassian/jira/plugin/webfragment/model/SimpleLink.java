// Stand-in for the issue tracker's API: a link of a menu.
package com.atlassian.jira.plugin.webfragment.model;

public interface SimpleLink
{
    String getLabel();

    String getUrl();
}
