// Stand-in for the issue tracker's API: a property (a JSON value under a key) stored on an entity.
package com.atlassian.jira.entity.property;

public interface EntityProperty
{
    Long getEntityId();

    String getKey();

    /**
     * The JSON value.
     */
    String getValue();
}
