/*
 * Declares a plan stage as an id, a title and a list of skills. Impl keeps each of these in a
 * final field and returns it unchanged.
 */
package com.alnono.roadmap.common.data.entities.skills;

import java.util.List;

/**
 * A stage of a plan's work (such as design, development, test), with the skills it needs.
 */
public interface IStage
{
    String getId();

    String getTitle();

    List<ISkill> getSkills();

    class Impl implements IStage
    {
        private final String id;
        private final String title;
        private final List<ISkill> skills;

        public Impl(final String id, final String title, final List<ISkill> skills)
        {
            this.id = id;
            this.title = title;
            // The list is stored as passed, so later changes by its owner show through getSkills.
            this.skills = skills;
        }

        @Override
        public String getId()
        {
            return id;
        }

        @Override
        public String getTitle()
        {
            return title;
        }

        @Override
        public List<ISkill> getSkills()
        {
            return skills;
        }
    }
}
