/*
 * A Guava function that copies each host component's fields into a DefaultJiraComponent.
 */
package com.atlassian.rm.jpo.env.projects;

import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.google.common.base.Function;
import com.google.common.base.Optional;

/**
 * Turns a host project component into a {@link JiraComponent}.
 */
class JiraComponentTransformation implements Function<ProjectComponent, JiraComponent>
{
    @Override
    public JiraComponent apply(final ProjectComponent component)
    {
        // The host may give null for description and lead; fromNullable turns null into an absent
        // Optional, and the other fields are copied unchanged.
        return new DefaultJiraComponent(component.getId(), component.getName(), Optional.fromNullable(component.getDescription()),
                component.getProjectId(), Optional.fromNullable(component.getLead()), component.getAssigneeType());
    }
}
