// Stand-in for the agile add-on's API: the kind of board to create.
package com.atlassian.greenhopper.web.rapid.view;

public enum RapidViewPreset
{
    SCRUM,
    KANBAN
}
