/*
 * Holds a person's full description exactly as given at construction: optional title, avatar URL,
 * user, and start and end dates, plus the absence and ability lists. The type parameter U is the
 * user's form, so DefaultPersonService.enrich can copy a String-keyed description into a JiraUser
 * one field by field. The lists are stored and returned as passed, without copying, so changing a
 * list through one holder changes it for this description too.
 */
package com.atlassian.rm.teams.core.person.data;

import com.atlassian.rm.teams.api.ability.Ability;
import com.atlassian.rm.teams.api.person.FullPersonDescription;
import com.atlassian.rm.teams.api.person.absence.PersonAbsence;
import com.google.common.base.Optional;

import java.util.List;

/**
 * No check ties startDate to endDate, unlike DefaultPersonAbsence with its start and end.
 */
public class DefaultDeepPersonDescription<U> implements FullPersonDescription<U>
{
    private final Optional<String> title;
    private final Optional<String> avatarUrl;
    private final Optional<U> jiraUser;
    private final Optional<Long> startDate;
    private final Optional<Long> endDate;
    private final List<PersonAbsence> absences;
    private final List<Ability> abilities;

    public DefaultDeepPersonDescription(final Optional<String> title, final Optional<String> avatarUrl, final Optional<U> jiraUser,
                                        final Optional<Long> startDate, final Optional<Long> endDate, final List<PersonAbsence> absences,
                                        final List<Ability> abilities)
    {
        this.title = title;
        this.avatarUrl = avatarUrl;
        this.jiraUser = jiraUser;
        this.startDate = startDate;
        this.endDate = endDate;
        this.absences = absences;
        this.abilities = abilities;
    }

    @Override
    public Optional<String> getTitle()
    {
        return title;
    }

    @Override
    public Optional<String> getAvatarUrl()
    {
        return avatarUrl;
    }

    @Override
    public Optional<U> getJiraUser()
    {
        return jiraUser;
    }

    @Override
    public Optional<Long> getStartDate()
    {
        return startDate;
    }

    @Override
    public Optional<Long> getEndDate()
    {
        return endDate;
    }

    @Override
    public List<PersonAbsence> getAbsences()
    {
        return absences;
    }

    @Override
    public List<Ability> getAbilities()
    {
        return abilities;
    }
}
