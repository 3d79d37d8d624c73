// Stand-in for the issue tracker's API: what a new project is created with.
package com.atlassian.jira.bc.project;

import com.atlassian.jira.user.ApplicationUser;

public class ProjectCreationData
{
    private final String name;
    private final String key;
    private final String description;
    private final ApplicationUser lead;
    private final String url;
    private final Long assigneeType;
    private final Long avatarId;
    private final String projectTemplateKey;

    private ProjectCreationData(final Builder builder)
    {
        name = builder.name;
        key = builder.key;
        description = builder.description;
        lead = builder.lead;
        url = builder.url;
        assigneeType = builder.assigneeType;
        avatarId = builder.avatarId;
        projectTemplateKey = builder.projectTemplateKey;
    }

    public String getName()
    {
        return name;
    }

    public String getKey()
    {
        return key;
    }

    public String getDescription()
    {
        return description;
    }

    public ApplicationUser getLead()
    {
        return lead;
    }

    public String getUrl()
    {
        return url;
    }

    public Long getAssigneeType()
    {
        return assigneeType;
    }

    public Long getAvatarId()
    {
        return avatarId;
    }

    public String getProjectTemplateKey()
    {
        return projectTemplateKey;
    }

    public static class Builder
    {
        private String name;
        private String key;
        private String description;
        private ApplicationUser lead;
        private String url;
        private Long assigneeType;
        private Long avatarId;
        private String projectTemplateKey;

        public Builder withName(final String name)
        {
            this.name = name;
            return this;
        }

        public Builder withKey(final String key)
        {
            this.key = key;
            return this;
        }

        public Builder withDescription(final String description)
        {
            this.description = description;
            return this;
        }

        public Builder withLead(final ApplicationUser lead)
        {
            this.lead = lead;
            return this;
        }

        public Builder withUrl(final String url)
        {
            this.url = url;
            return this;
        }

        public Builder withAssigneeType(final Long assigneeType)
        {
            this.assigneeType = assigneeType;
            return this;
        }

        public Builder withAvatarId(final Long avatarId)
        {
            this.avatarId = avatarId;
            return this;
        }

        public Builder withProjectTemplateKey(final String projectTemplateKey)
        {
            this.projectTemplateKey = projectTemplateKey;
            return this;
        }

        public ProjectCreationData build()
        {
            return new ProjectCreationData(this);
        }
    }
}
