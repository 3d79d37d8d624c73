/*
 * A Spring component that adapts PersonAPI calls onto DefaultPersonService. It turns domain
 * persons into PersonDTOs and service exceptions into APIExceptions carrying an APIErrorCode. Each
 * method checks its arguments first and answers BAD_REQUEST; only then does it call the service.
 * In createAbsence the catches run in order: DataValidationException gives BAD_REQUEST,
 * TeamManagementEntityNotAvailableException gives NOT_FOUND, and any other TeamManagementException
 * goes through failure to INTERNAL_ERROR. Paging loads every person and slices the list in memory.
 */
package com.atlassian.rm.teams.publicapi.person;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.core.partial.Field;
import com.atlassian.rm.common.publicapi.exception.APIErrorCode;
import com.atlassian.rm.common.publicapi.exception.APIException;
import com.atlassian.rm.teams.api.ability.Ability;
import com.atlassian.rm.teams.api.common.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.teams.api.common.TeamManagementException;
import com.atlassian.rm.teams.api.person.FullPersonDescription;
import com.atlassian.rm.teams.api.person.GeneralPersonDescription;
import com.atlassian.rm.teams.api.person.JiraUser;
import com.atlassian.rm.teams.api.person.Person;
import com.atlassian.rm.teams.api.person.absence.PersonAbsence;
import com.atlassian.rm.teams.core.person.DefaultPersonService;
import com.atlassian.rm.teams.core.person.absence.DefaultPersonAbsence;
import com.atlassian.rm.teams.publicapi.interfaces.ability.AbilityDTO;
import com.atlassian.rm.teams.publicapi.interfaces.person.AbsenceDTO;
import com.atlassian.rm.teams.publicapi.interfaces.person.PersonAPI;
import com.atlassian.rm.teams.publicapi.interfaces.person.PersonDTO;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The persons' public API over the person service. A page is from 1, of at least one person; a page past the last
 * person is empty.
 */
@Component("com.atlassian.rm.teams.publicapi.person.ExportedPersonApi")
public class ExportedPersonApi implements PersonAPI
{
    /**
     * The only state. Calls share nothing else, so they do not depend on each other's order.
     */
    private final DefaultPersonService personService;

    @Autowired
    public ExportedPersonApi(final DefaultPersonService personService)
    {
        this.personService = personService;
    }

    @Override
    public Field<PersonDTO> findById(final long id) throws APIException
    {
        try
        {
            // The deep lookup brings back the full description, including the absences and
            // abilities that toDTO copies.
            final Optional<Person<JiraUser, FullPersonDescription<JiraUser>>> person = personService.getDeepPerson(id);
            // An unknown id gives an absent Field, not null and not an exception.
            return person.isPresent() ? Field.of(toDTO(person.get())) : Field.<PersonDTO>absent();
        }
        catch (final TeamManagementException e)
        {
            throw failure(e);
        }
    }

    @Override
    public long createAbsence(final long personId, final AbsenceDTO absence) throws APIException
    {
        // A missing absence, start or end becomes a 400 before the service is reached. The title
        // may be null; it is passed on as an absent Optional.
        if (absence == null || absence.getStart() == null || absence.getEnd() == null)
        {
            throw APIErrorCode.BAD_REQUEST.new Exception("An absence needs a start and an end");
        }
        try
        {
            // The id is absent because the service assigns it; the returned value is the id from
            // addAbsence.
            return personService.addAbsence(personId,
                    new DefaultPersonAbsence(Optional.<Long>absent(), Optional.fromNullable(absence.getTitle()), absence.getStart(), absence.getEnd()));
        }
        catch (final DataValidationException e)
        {
            // The validation message goes back to the caller unchanged.
            throw APIErrorCode.BAD_REQUEST.new Exception(e.getMessage());
        }
        catch (final TeamManagementEntityNotAvailableException e)
        {
            throw APIErrorCode.NOT_FOUND.new Exception(e.getMessage());
        }
        catch (final TeamManagementException e)
        {
            throw failure(e);
        }
    }

    @Override
    public boolean deleteAbsence(final long absenceId) throws APIException
    {
        try
        {
            // The service's boolean is returned as is. Any TeamManagementException it throws
            // becomes INTERNAL_ERROR.
            return personService.deleteAbsence(absenceId);
        }
        catch (final TeamManagementException e)
        {
            throw failure(e);
        }
    }

    @Override
    public Collection<PersonDTO> findAllSimple(final Set<Long> ids) throws APIException
    {
        try
        {
            // The result keeps whatever order the service's collection has.
            return toSimpleDTOs(personService.getPersons(ids));
        }
        catch (final TeamManagementException e)
        {
            throw failure(e);
        }
    }

    @Override
    public Collection<PersonDTO> findAllSimple(final int page, final int size) throws APIException
    {
        // Page and size must be checked before the arithmetic below, which assumes both are at
        // least 1.
        if (page < 1 || size < 1)
        {
            throw APIErrorCode.BAD_REQUEST.new Exception(String.format("The page (%d) and its size (%d) must be at least 1", page, size));
        }
        try
        {
            // Every person is loaded and converted before slicing, so the page boundaries follow
            // the service's order.
            final List<PersonDTO> persons = toSimpleDTOs(personService.getPersons());
            // The product is computed in long so that large page and size values cannot overflow
            // int. The start is then clamped to the list size. Example with 25 persons and size
            // 10: page 3 gives from = min(20, 25) = 20, and page 4 gives from = min(30, 25) = 25,
            // an empty page.
            final long from = Math.min((long) (page - 1) * size, persons.size());
            // The end is clamped the same way, so page 3 gives subList(20, 25), which holds 5
            // persons. Both bounds fit in int after clamping. The returned list is a view of the
            // freshly built list.
            return persons.subList((int) from, (int) Math.min(from + size, persons.size()));
        }
        catch (final TeamManagementException e)
        {
            throw failure(e);
        }
    }

    /**
     * Absent optional description values become nulls. Absences and abilities are always absent
     * Fields here.
     */
    private static List<PersonDTO> toSimpleDTOs(final Collection<Person<String, GeneralPersonDescription<String>>> persons)
    {
        final List<PersonDTO> result = Lists.newArrayList();
        for (final Person<String, GeneralPersonDescription<String>> person : persons)
        {
            final GeneralPersonDescription<String> description = person.getDescription();
            result.add(new PersonDTO(person.getId(), description.getTitle().orNull(), description.getAvatarUrl().orNull(),
                    description.getJiraUser().orNull(), Field.<List<AbsenceDTO>>absent(), Field.<List<AbilityDTO>>absent()));
        }
        return result;
    }

    /**
     * The lists here are always present, though they may be empty.
     */
    private static PersonDTO toDTO(final Person<JiraUser, FullPersonDescription<JiraUser>> person)
    {
        final List<AbsenceDTO> absences = Lists.newArrayList();
        for (final PersonAbsence absence : person.getDescription().getAbsences())
        {
            // An absence without an id gives a DTO with a null id. Start and end are copied
            // directly.
            absences.add(new AbsenceDTO(absence.getId().orNull(), absence.getTitle().orNull(), absence.getStart(), absence.getEnd()));
        }
        final List<AbilityDTO> abilities = Lists.newArrayList();
        for (final Ability ability : person.getDescription().getAbilities())
        {
            abilities.add(AbilityDTO.builder().withId(ability.getId()).withSkill(ability.getSkillId()).withPerson(ability.getPersonId()).build());
        }
        final FullPersonDescription<JiraUser> description = person.getDescription();
        // A missing user gives null, which NON_EMPTY inclusion then leaves out of the JSON.
        return new PersonDTO(person.getId(), description.getTitle().orNull(), description.getAvatarUrl().orNull(),
                description.getJiraUser().isPresent() ? description.getJiraUser().get().getJiraUserId() : null, Field.of(absences), Field.of(abilities));
    }

    /**
     * The message is the text of the exception's cause, not of the exception itself; when there is
     * no cause, String.valueOf yields "null".
     */
    private static APIException failure(final TeamManagementException e)
    {
        return APIErrorCode.INTERNAL_ERROR.new Exception(String.valueOf(e.getCause()));
    }
}
