package com.alnono.roadmap.common.scheduling.remote;

import com.alnono.roadmap.common.rest.entities.scheduling.RestSolutionState;

/**
 * A remote calculation ended in an error state.
 */
public class RemoteStatusException extends Exception
{
    public RemoteStatusException(final RestSolutionState state)
    {
        // A null state gives a null message instead of throwing.
        super(state == null ? null : state.getMessageKey());
    }
}
