/*
 * Builds Guava functions that turn host projects into plain or deep project views, each with an
 * avatar address made from the host base URL. Each create method reads the base URL once, when it
 * is called, and the function it returns keeps that value. So a later change to the property is
 * not seen by a function already made. The deep variant also passes the workflow manager to the
 * deep project's factory method.
 */
package com.atlassian.rm.jpo.env.projects;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.rm.common.env.properties.ApplicationPropertiesAccessor;
import com.google.common.base.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Makes the functions that turn host projects into {@link JiraProject}s and {@link DeepJiraProject}s.
 */
@Component("com.atlassian.rm.jpo.env.projects.JiraProjectTransformerFactory")
class JiraProjectTransformerFactory
{
    private final WorkflowManager workflowManager;
    private final ApplicationPropertiesAccessor applicationPropertiesAccessor;

    @Autowired
    JiraProjectTransformerFactory(final WorkflowManager workflowManager,
                                  final ApplicationPropertiesAccessor applicationPropertiesAccessor)
    {
        this.workflowManager = workflowManager;
        this.applicationPropertiesAccessor = applicationPropertiesAccessor;
    }

    Function<Project, JiraProject> createProjectTransformation()
    {
        // Read here rather than inside apply, so one property lookup serves every project the
        // function maps.
        final String baseUrl = getBaseUrl();
        return new Function<Project, JiraProject>()
        {
            @Override
            public JiraProject apply(final Project project)
            {
                return new DefaultJiraProject(project.getId(), project.getKey(), project.getName(), getAvatarUrl(baseUrl, project));
            }
        };
    }

    Function<Project, DeepJiraProject> createDeepProjectTransformation()
    {
        final String baseUrl = getBaseUrl();
        return new Function<Project, DeepJiraProject>()
        {
            @Override
            public DeepJiraProject apply(final Project project)
            {
                return DefaultDeepJiraProject.create(project, getAvatarUrl(baseUrl, project), workflowManager);
            }
        };
    }

    private String getBaseUrl()
    {
        // When the accessor gives no value, the base is empty and the avatar address becomes a
        // relative path such as /secure/projectavatar?pid=42.
        return applicationPropertiesAccessor.getPropertyValueOrDefault("jira.baseurl").or("");
    }

    /**
     * The address the host serves the project's avatar at.
     */
    private static String getAvatarUrl(final String baseUrl, final Project project)
    {
        return String.format("%s/secure/projectavatar?pid=%d", baseUrl, project.getId());
    }
}
