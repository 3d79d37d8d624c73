/*
 * Gives the plugin's Flyway script locations, relative to the project base path.
 */
package com.atlassian.rm.common.persistence.env;

public interface FlywayConfigurationProvider extends DatabaseTableNamePrefixProvider
{

    String[] getLocations();

}
