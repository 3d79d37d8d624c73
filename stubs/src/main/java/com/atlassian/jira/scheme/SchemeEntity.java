// Stand-in for the issue tracker's API: one grant of a permission scheme (who gets what).
package com.atlassian.jira.scheme;

public class SchemeEntity
{
    private final String type;
    private final String parameter;
    private final Object entityTypeId;

    /**
     * @param entityTypeId the permission: a project permission key, or a number in older schemes
     */
    public SchemeEntity(final String type, final String parameter, final Object entityTypeId)
    {
        this.type = type;
        this.parameter = parameter;
        this.entityTypeId = entityTypeId;
    }

    public String getType()
    {
        return type;
    }

    public String getParameter()
    {
        return parameter;
    }

    public Object getEntityTypeId()
    {
        return entityTypeId;
    }
}
