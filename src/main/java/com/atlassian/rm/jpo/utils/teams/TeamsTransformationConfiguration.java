package com.atlassian.rm.jpo.utils.teams;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.google.common.base.Optional;

import java.util.List;

/**
 * How TeamsTransformer reads teams of one kind (source) and makes teams of another (target): S* the source's team,
 * resource, person and user types, T* the target's.
 */
public interface TeamsTransformationConfiguration<ST, SR, SP, SU, TT, TR, TP, TU>
{
    /**
     * The key that the target team gets in the map returned by TeamsTransformer.transform.
     */
    long getSourceTeamId(ST sourceTeam);

    List<SR> getSourceResources(ST sourceTeam);

    SP getSourcePerson(SR sourceResource);

    /**
     * TeamsTransformer makes only one target person per id, so a person must give the same id in
     * every team.
     */
    long getSourcePersonId(SP sourcePerson);

    Optional<SU> getSourceJiraUser(SP sourcePerson);

    /**
     * Called once per person with whatever getSourceJiraUser gave, including absent.
     */
    Optional<TU> createTargetJiraUser(Optional<SU> sourceJiraUser) throws DataValidationException;

    TP createTargetPerson(SP sourcePerson, Optional<TU> targetJiraUser) throws DataValidationException;

    TR createTargetResource(SR sourceResource, TP targetPerson) throws DataValidationException;

    TT createTargetTeam(ST sourceTeam, List<TR> targetResources) throws DataValidationException;
}
