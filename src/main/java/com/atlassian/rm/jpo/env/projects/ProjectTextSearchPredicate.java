/*
 * Lower-cases the search text once, and each project's name and key on every test, under the root
 * locale so that matches do not depend on the server's language.
 */
package com.atlassian.rm.jpo.env.projects;

import com.atlassian.jira.project.Project;
import com.google.common.base.Predicate;

import java.util.Locale;

/**
 * Accepts the projects whose name or key contains the search text, ignoring case.
 */
class ProjectTextSearchPredicate implements Predicate<Project>
{
    private final String searchText;

    ProjectTextSearchPredicate(final String searchText)
    {
        this.searchText = searchText.toLowerCase(Locale.ROOT);
    }

    @Override
    public boolean apply(final Project project)
    {
        return contains(project.getName()) || contains(project.getKey());
    }

    private boolean contains(final String text)
    {
        // A null name or key never matches, and an empty search text matches any non-null one.
        return text != null && text.toLowerCase(Locale.ROOT).contains(searchText);
    }
}
