/*
 * Holds a project as an immutable value whose fields only toString reads; the issue type list is
 * kept as passed, so the caller's later changes to it show through.
 */
package com.alnono.roadmap.common.extensions.projects;

import java.util.List;

/**
 * A project: id, key, name, avatar address, and its issue types (no sub-task types).
 */
public interface ProjectData
{
    class Impl implements ProjectData
    {
        private final Long id;
        private final String key;
        private final String name;
        private final String avatarUrl;
        private final List<ProjectIssueTypeData> issueTypes;

        public Impl(final Long id, final String key, final String name, final String avatarUrl, final List<ProjectIssueTypeData> issueTypes)
        {
            this.id = id;
            this.key = key;
            this.name = name;
            this.avatarUrl = avatarUrl;
            this.issueTypes = issueTypes;
        }

        @Override
        public String toString()
        {
            // Null fields print as "null"; the list prints in its own toString form.
            return id + " " + key + " " + name + " " + avatarUrl + " " + issueTypes;
        }
    }
}
