package com.atlassian.rm.teams.api.person;

/**
 * A person of the team management.
 *
 * @param <U> how the host's user is given
 * @param <D> how much of the person is described
 */
public interface Person<U, D extends GeneralPersonDescription<U>>
{
    long getId();

    /**
     * How much this holds depends on D; FullPersonDescription holds the most.
     */
    D getDescription();
}
