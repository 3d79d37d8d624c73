package com.atlassian.rm.common.persistence.env;

/**
 * Implement providing the database configuration used for this plugin with the dev utils environment. This is preset,
 * which means it is using one that was previously configured and can be used just by id.
 */
public interface DevUtilsDatabaseConfigurationPreset extends DevUtilsDatabaseConfiguration
{

    /**
     * Compared with the "jdbc.preset" system property to pick this preset; ids should be unique.
     */
    String getPresetId();
}
