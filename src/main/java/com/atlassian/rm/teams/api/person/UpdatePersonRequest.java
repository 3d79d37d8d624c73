package com.atlassian.rm.teams.api.person;

import com.atlassian.rm.teams.api.person.absence.PersonAbsence;
import com.google.common.base.Optional;

import java.util.List;

/**
 * New values for a person: an absent value is left as it is, a present one that holds no value clears it; present
 * absences replace the person's absences.
 */
public interface UpdatePersonRequest
{
    long getId();

    /**
     * For example, absent keeps the title, Optional.of(Optional.absent()) clears it, and
     * Optional.of(Optional.of("x")) sets it.
     */
    Optional<Optional<String>> getTitle();

    Optional<Optional<String>> getAvatarUrl();

    Optional<Optional<Long>> getJoinDate();

    Optional<Optional<Long>> getLeaveDate();

    Optional<List<PersonAbsence>> getAbsences();
}
