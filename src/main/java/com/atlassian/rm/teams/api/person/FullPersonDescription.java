package com.atlassian.rm.teams.api.person;

import com.atlassian.rm.teams.api.ability.Ability;
import com.atlassian.rm.teams.api.person.absence.PersonAbsence;
import com.google.common.base.Optional;

import java.util.List;

/**
 * A person with the dates the person joins and leaves (UTC milliseconds), absences and abilities.
 */
public interface FullPersonDescription<U> extends GeneralPersonDescription<U>
{
    /**
     * Same unit as PersonAbsence times, so the two compare directly.
     */
    Optional<Long> getStartDate();

    Optional<Long> getEndDate();

    List<PersonAbsence> getAbsences();

    List<Ability> getAbilities();
}
