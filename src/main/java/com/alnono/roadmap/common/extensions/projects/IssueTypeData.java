package com.alnono.roadmap.common.extensions.projects;

/**
 * An issue type of the host: id, name, description, icon address, whether it is a sub-task type, and whether its
 * issues take story points.
 */
public interface IssueTypeData
{
    /**
     * The fields are read only by toString here.
     */
    class Impl implements IssueTypeData
    {
        private final String id;
        private final String name;
        private final String description;
        private final String iconUrl;
        private final boolean subTask;
        private final boolean storyPointsEnabled;

        public Impl(final String id, final String name, final String description, final String iconUrl, final boolean subTask,
                final boolean storyPointsEnabled)
        {
            this.id = id;
            this.name = name;
            this.description = description;
            this.iconUrl = iconUrl;
            this.subTask = subTask;
            this.storyPointsEnabled = storyPointsEnabled;
        }

        @Override
        public String toString()
        {
            // Null fields print as "null", e.g. "1 Task (null, null, sub-task false, story points
            // false)".
            return id + " " + name + " (" + description + ", " + iconUrl + ", sub-task " + subTask + ", story points " + storyPointsEnabled + ")";
        }
    }
}
