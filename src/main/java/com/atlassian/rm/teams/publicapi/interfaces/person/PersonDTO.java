/*
 * An immutable person value produced by ExportedPersonApi. Its toSimpleDTOs fills the absences and
 * abilities with absent Fields, and its toDTO fills them with present lists. NON_EMPTY inclusion
 * drops null or empty strings, such as a missing avatar or user, from the JSON.
 */
package com.atlassian.rm.teams.publicapi.interfaces.person;

import com.atlassian.rm.common.core.partial.Field;
import com.atlassian.rm.teams.publicapi.interfaces.ability.AbilityDTO;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * A person: id, title, avatar and the id of the host's user the person stands for, and (when asked for) the
 * person's absences and abilities.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class PersonDTO
{
    private final long id;
    private final String title;
    private final String avatarUrl;
    /**
     * This is a user id string. In the deep lookup it comes from the JiraUser's getJiraUserId; in
     * the simple lookups it is the description's string user, taken as is.
     */
    private final String jiraUser;
    /**
     * An absent Field means the list was not loaded. A present Field may still hold an empty list
     * when the person has no absences.
     */
    private final Field<List<AbsenceDTO>> absences;
    private final Field<List<AbilityDTO>> abilities;

    public PersonDTO(final long id, final String title, final String avatarUrl, final String jiraUser, final Field<List<AbsenceDTO>> absences,
                     final Field<List<AbilityDTO>> abilities)
    {
        this.id = id;
        this.title = title;
        this.avatarUrl = avatarUrl;
        this.jiraUser = jiraUser;
        this.absences = absences;
        this.abilities = abilities;
    }

    public long getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    public String getJiraUser()
    {
        return jiraUser;
    }

    public Field<List<AbsenceDTO>> getAbsences()
    {
        return absences;
    }

    public Field<List<AbilityDTO>> getAbilities()
    {
        return abilities;
    }
}
