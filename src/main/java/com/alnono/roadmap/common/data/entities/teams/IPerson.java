package com.alnono.roadmap.common.data.entities.teams;

import com.google.common.base.Optional;

/**
 * A person of a plan's teams.
 */
public interface IPerson
{
    /**
     * The key of the host's user the person is, if any.
     */
    Optional<String> getExternalId();
}
