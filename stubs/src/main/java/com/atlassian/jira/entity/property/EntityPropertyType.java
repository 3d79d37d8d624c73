// Stand-in for the issue tracker's API: the kinds of entities that hold properties.
package com.atlassian.jira.entity.property;

public enum EntityPropertyType
{
    ISSUE_PROPERTY("IssueProperty", "jira.properties.issue.entity.name");

    private final String dbEntityName;
    private final String i18nKeyForEntityName;

    EntityPropertyType(final String dbEntityName, final String i18nKeyForEntityName)
    {
        this.dbEntityName = dbEntityName;
        this.i18nKeyForEntityName = i18nKeyForEntityName;
    }

    /**
     * The entity name its properties are stored under (column entity_property.entity_name).
     */
    public String getDbEntityName()
    {
        return dbEntityName;
    }

    public String getI18nKeyForEntityName()
    {
        return i18nKeyForEntityName;
    }
}
