package com.alnono.roadmap.common.extensions.projects;

import java.util.List;

/**
 * Projects listed for a user: the projects, their issue types, whether more projects match than were listed,
 * whether time tracking is on, the agile add-on's epic issue type and fields (null without it), and whether the
 * add-on's fields are missing.
 */
public interface ListProjectResult
{
    /**
     * The fields are read only by toString here.
     */
    class Impl implements ListProjectResult
    {
        private final List<ProjectData> projects;
        private final List<IssueTypeData> issueTypes;
        /**
         * True when more projects match than the projects list holds.
         */
        private final boolean moreAvailable;
        private final boolean timeTrackingEnabled;
        /**
         * The epic type and the three field ids are null when the agile add-on is absent.
         */
        private final String epicIssueTypeId;
        private final String epicLinkFieldId;
        private final String epicLabelFieldId;
        private final String storyPointsFieldId;
        private final boolean agileCustomFieldsUnavailable;

        public Impl(final List<ProjectData> projects, final List<IssueTypeData> issueTypes, final boolean moreAvailable, final boolean timeTrackingEnabled,
                final String epicIssueTypeId, final String epicLinkFieldId, final String epicLabelFieldId, final String storyPointsFieldId,
                final boolean agileCustomFieldsUnavailable)
        {
            this.projects = projects;
            this.issueTypes = issueTypes;
            this.moreAvailable = moreAvailable;
            this.timeTrackingEnabled = timeTrackingEnabled;
            this.epicIssueTypeId = epicIssueTypeId;
            this.epicLinkFieldId = epicLinkFieldId;
            this.epicLabelFieldId = epicLabelFieldId;
            this.storyPointsFieldId = storyPointsFieldId;
            this.agileCustomFieldsUnavailable = agileCustomFieldsUnavailable;
        }

        @Override
        public String toString()
        {
            // Prints as "projects [...], issue types [...], more false, time tracking true, epic
            // type null, fields null null null, agile fields unavailable true".
            return "projects " + projects + ", issue types " + issueTypes + ", more " + moreAvailable + ", time tracking " + timeTrackingEnabled
                    + ", epic type " + epicIssueTypeId + ", fields " + epicLinkFieldId + " " + epicLabelFieldId + " " + storyPointsFieldId
                    + ", agile fields unavailable " + agileCustomFieldsUnavailable;
        }
    }
}
