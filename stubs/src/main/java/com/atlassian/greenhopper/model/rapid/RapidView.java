// Stand-in for the agile add-on's API: a board ("rapid view") over a saved filter.
package com.atlassian.greenhopper.model.rapid;

public class RapidView
{
    public enum Type
    {
        SCRUM,
        KANBAN
    }

    private final Long id;
    private final String name;
    private final Long savedFilterId;
    private final Type type;
    private final boolean sprintSupportEnabled;

    private RapidView(final RapidViewBuilder builder)
    {
        this.id = builder.id;
        this.name = builder.name;
        this.savedFilterId = builder.savedFilterId;
        this.type = builder.type;
        this.sprintSupportEnabled = builder.sprintSupportEnabled;
    }

    public Long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public Long getSavedFilterId()
    {
        return savedFilterId;
    }

    public Type getType()
    {
        return type;
    }

    public boolean isSprintSupportEnabled()
    {
        return sprintSupportEnabled;
    }

    public static class RapidViewBuilder
    {
        private Long id;
        private String name;
        private Long savedFilterId;
        private Type type;
        private boolean sprintSupportEnabled;

        public RapidViewBuilder id(final Long id)
        {
            this.id = id;
            return this;
        }

        public RapidViewBuilder name(final String name)
        {
            this.name = name;
            return this;
        }

        public RapidViewBuilder savedFilterId(final Long savedFilterId)
        {
            this.savedFilterId = savedFilterId;
            return this;
        }

        public RapidViewBuilder type(final Type type)
        {
            this.type = type;
            return this;
        }

        public RapidViewBuilder sprintSupportEnabled(final boolean sprintSupportEnabled)
        {
            this.sprintSupportEnabled = sprintSupportEnabled;
            return this;
        }

        public RapidView build()
        {
            return new RapidView(this);
        }
    }
}
