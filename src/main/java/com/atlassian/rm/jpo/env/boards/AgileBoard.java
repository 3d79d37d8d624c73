package com.atlassian.rm.jpo.env.boards;

/**
 * A board of the agile add-on.
 */
public interface AgileBoard
{
    /**
     * Every board is scrum or kanban; this enum has no third kind.
     */
    enum Type
    {
        SCRUM,
        KANBAN
    }

    long getId();

    String getName();

    Type getType();

    boolean isUsingStoryPoints();
}
