/*
 * Keeps two set-up settings in a key–value table: a flag saying set-up has run, and a number
 * saying how far it got. Both reads go through get, which returns the stored text or null. Both
 * writes go through set, an upsert keyed on config_key, so writing again replaces the old value
 * instead of adding a row.
 */
package com.alnono.roadmap.common.data.persistence.common.entitypersistence;

import com.alnono.roadmap.common.data.persistence.common.PortfolioDatabase;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The older generation's configuration of this instance (table AO_A415DF_CONFIGURATION): whether it was set up,
 * and which of its set-up steps (its init state) have run.
 */
@Component
public class PortfolioConfigurationPersistence
{
    private static final String INITIALIZED = "initialized";
    private static final String INIT_STATE = "init-state";

    private final PortfolioDatabase database;

    @Autowired
    public PortfolioConfigurationPersistence(final PortfolioDatabase database)
    {
        this.database = database;
    }

    public boolean isInitialized() throws PersistenceException
    {
        // A missing row and any text other than exactly "true" both count as not initialised.
        return "true".equals(get(INITIALIZED));
    }

    public void initialize() throws PersistenceException
    {
        set(INITIALIZED, "true");
    }

    public Optional<Integer> getInitState() throws PersistenceException
    {
        final String initState = get(INIT_STATE);
        // Absent when the key was never set; a stored value that is not an integer makes
        // Integer.valueOf throw NumberFormatException.
        return initState == null ? Optional.<Integer>absent() : Optional.of(Integer.valueOf(initState));
    }

    public void setInitState(final int initState) throws PersistenceException
    {
        set(INIT_STATE, String.valueOf(initState));
    }

    private String get(final String key) throws PersistenceException
    {
        return database.one("SELECT config_value FROM ao_a415df_configuration WHERE config_key = ?", rs -> rs.getString(1), key);
    }

    private void set(final String key, final String value) throws PersistenceException
    {
        // The ON CONFLICT clause matches on config_key, so it needs a unique constraint or index
        // on that column.
        database.update("INSERT INTO ao_a415df_configuration (config_key, config_value) VALUES (?, ?) "
                + "ON CONFLICT (config_key) DO UPDATE SET config_value = EXCLUDED.config_value", key, value);
    }
}
