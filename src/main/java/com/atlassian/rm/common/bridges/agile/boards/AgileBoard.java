package com.atlassian.rm.common.bridges.agile.boards;

/**
 * An agile board: its id, title, saved filter and kind.
 */
public interface AgileBoard
{
    enum Type
    {
        SCRUM,
        KANBAN
    }

    long getId();

    String getTitle();

    /**
     * A boxed Long that DefaultAgileBoard stores unchecked, so it may be null.
     */
    Long getFilterId();

    Type getType();
}
