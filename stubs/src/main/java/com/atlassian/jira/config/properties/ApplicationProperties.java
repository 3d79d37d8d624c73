// Stand-in for the issue tracker's API: the host's application properties.
package com.atlassian.jira.config.properties;

import java.util.Locale;

public interface ApplicationProperties
{
    String getString(String key);

    /**
     * The value the host ships for the key, whatever it is set to now.
     */
    String getDefaultString(String key);

    void setString(String key, String value);

    boolean getOption(String key);

    void setOption(String key, boolean value);

    Locale getDefaultLocale();
}
