package com.alnono.roadmap.common.extensions.projects;

import java.util.List;

/**
 * An issue type of a project, with the ids of the fields its issues require there.
 */
public interface ProjectIssueTypeData
{
    class Impl implements ProjectIssueTypeData
    {
        private final String id;
        private final String name;
        /**
         * Field ids required for issues of this type in this project. An empty list means none.
         */
        private final List<String> requiredFields;

        public Impl(final String id, final String name, final List<String> requiredFields)
        {
            this.id = id;
            this.name = name;
            this.requiredFields = requiredFields;
        }

        @Override
        public String toString()
        {
            // Example: "3 Bug [summary]".
            return id + " " + name + " " + requiredFields;
        }
    }
}
