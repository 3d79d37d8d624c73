package com.alnono.roadmap.common.rest.entities.scheduling;

import com.alnono.roadmap.common.rest.exceptions.ServerInfoProvider;
import com.alnono.roadmap.common.scheduling.CalculationState;
import com.google.common.base.Optional;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * The state of a calculation as REST answers tell it: its id, state, message key and the error's message, with the
 * server's details where they may be shown.
 */
public class RestSolutionState
{
    private final String calculationId;
    private final CalculationState state;
    private final String messageKey;
    private final String message;
    private final Map<String, String> serverInfo;

    public RestSolutionState(final Optional<ServerInfoProvider> serverInfoProvider, @Nullable final String calculationId, final CalculationState state,
            final String messageKey, @Nullable final Throwable error)
    {
        this.calculationId = calculationId;
        this.state = state;
        this.messageKey = messageKey;
        // Only the error's message is kept, not the throwable; it is null when there is no error
        // or the error has no message.
        this.message = error == null ? null : error.getMessage();
        // The server details are read once, here; with no provider they stay null, and the answer
        // carries no server details.
        this.serverInfo = serverInfoProvider.isPresent() ? serverInfoProvider.get().getServerInfo() : null;
    }

    public String getMessageKey()
    {
        return messageKey;
    }
}
