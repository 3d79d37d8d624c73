// Stand-in for the agile add-on's API: the kind of agile project to create.
package com.atlassian.greenhopper.project;

public enum ProjectType
{
    SCRUM
}
