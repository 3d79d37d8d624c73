// Stand-in for the issue tracker's API: an avatar (of a project, a user, an issue type).
package com.atlassian.jira.avatar;

public interface Avatar
{
    enum Size
    {
        SMALL("small");

        private final String param;

        Size(final String param)
        {
            this.param = param;
        }

        /**
         * The size as an avatar's address names it.
         */
        public String getParam()
        {
            return param;
        }
    }
}
