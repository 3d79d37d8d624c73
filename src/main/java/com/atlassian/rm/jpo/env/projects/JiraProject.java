package com.atlassian.rm.jpo.env.projects;

/**
 * A project of the environment.
 */
public interface JiraProject
{
    long getId();

    String getKey();

    String getName();

    /**
     * Built by JiraProjectTransformerFactory from the base URL and the project id.
     */
    String getAvatarUrl();
}
