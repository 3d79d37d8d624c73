package com.alnono.roadmap.common.data.entities.skills;

/**
 * A skill the work of a stage needs.
 */
public interface ISkill
{
    String getId();

    class Impl implements ISkill
    {
        private final String id;

        /**
         * Resources name their skills by these ids in SchedulingResource.getSkills.
         */
        public Impl(final String id)
        {
            this.id = id;
        }

        @Override
        public String getId()
        {
            return id;
        }
    }
}
