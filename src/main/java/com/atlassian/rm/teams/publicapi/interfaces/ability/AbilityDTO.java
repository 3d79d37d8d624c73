/*
 * An immutable value for one ability, made only through the nested Builder because the constructor
 * is private. The builder's chained setters collect the values, and build() copies them into a new
 * instance. With NON_NULL inclusion, an id that was never set is left out of the JSON.
 */
package com.atlassian.rm.teams.publicapi.interfaces.ability;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A skill of a person; its id once it is stored.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AbilityDTO
{
    /**
     * The id is boxed so it can stay null until the ability is stored. It is the only field that
     * can be null.
     */
    private final Long id;
    private final long skillId;
    private final long personId;

    private AbilityDTO(final Long id, final long skillId, final long personId)
    {
        this.id = id;
        this.skillId = skillId;
        this.personId = personId;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public Long getId()
    {
        return id;
    }

    public long getSkillId()
    {
        return skillId;
    }

    public long getPersonId()
    {
        return personId;
    }

    public static final class Builder
    {
        /**
         * The id stays null unless withId is called. Because withId takes a primitive, it can set
         * an id but never clear one.
         */
        private Long id;
        /**
         * The skill and person ids stay 0 if their setters are never called.
         */
        private long skillId;
        private long personId;

        private Builder()
        {
        }

        public Builder withId(final long id)
        {
            this.id = id;
            return this;
        }

        public Builder withSkill(final long skillId)
        {
            this.skillId = skillId;
            return this;
        }

        public Builder withPerson(final long personId)
        {
            this.personId = personId;
            return this;
        }

        /**
         * Each call returns a new DTO built from the builder's current values, so one builder can
         * produce several DTOs.
         */
        public AbilityDTO build()
        {
            return new AbilityDTO(id, skillId, personId);
        }
    }
}
