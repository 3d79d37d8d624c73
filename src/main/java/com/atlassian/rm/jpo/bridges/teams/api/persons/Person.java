/*
 * Read-only view of a person: a numeric id that is always present, an optional title, avatar and
 * linked issue-tracker user, lists of absences and abilities, and optional start and end dates.
 */
package com.atlassian.rm.jpo.bridges.teams.api.persons;

import com.atlassian.rm.jpo.bridges.teams.api.ability.Ability;
import com.atlassian.rm.jpo.bridges.teams.api.persons.absences.PersonAbsence;
import com.google.common.base.Optional;

import java.util.List;

/**
 * A person of the team management plug-in; dates in UTC milliseconds.
 */
public interface Person
{
    long getId();

    Optional<String> getTitle();

    Optional<String> getAvatarUrl();

    Optional<JiraUser> getJiraUser();

    List<PersonAbsence> getAbsences();

    List<Ability> getAbilities();

    Optional<Long> getStartDate();

    Optional<Long> getEndDate();
}
