/*
 * Immutable holder behind the Person interface: the constructor takes all eight values at once and
 * each getter returns its field unchanged. Optional fields mark values a person may lack, such as
 * a title, an avatar or a linked issue-tracker user, while absences and abilities are plain lists.
 */
package com.atlassian.rm.jpo.bridges.teams.api.persons;

import com.atlassian.rm.jpo.bridges.teams.api.ability.Ability;
import com.atlassian.rm.jpo.bridges.teams.api.persons.absences.PersonAbsence;
import com.google.common.base.Optional;

import java.util.List;

public class DefaultPerson implements Person
{
    /**
     * The id has no Optional wrapper, so every person built here carries one.
     */
    private final long id;
    private final Optional<String> title;
    private final Optional<String> avatarUrl;
    private final Optional<JiraUser> jiraUser;
    private final List<PersonAbsence> absences;
    private final List<Ability> abilities;
    private final Optional<Long> startDate;
    private final Optional<Long> endDate;

    public DefaultPerson(final long id, final Optional<String> title, final Optional<String> avatarUrl, final Optional<JiraUser> jiraUser,
                         final List<PersonAbsence> absences, final List<Ability> abilities, final Optional<Long> startDate,
                         final Optional<Long> endDate)
    {
        this.id = id;
        this.title = title;
        this.avatarUrl = avatarUrl;
        this.jiraUser = jiraUser;
        // The absences and abilities lists are kept as the same objects the caller passed, not
        // copied, so a later change to them by that caller shows through getAbsences and
        // getAbilities.
        this.absences = absences;
        this.abilities = abilities;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public long getId()
    {
        return id;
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
    public Optional<JiraUser> getJiraUser()
    {
        return jiraUser;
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
}
