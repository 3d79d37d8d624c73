/*
 * Reads and writes text preferences of the current user through the platform's extended
 * preferences, fetching the preference object anew on each call. On write, an absent value removes
 * a stored key, so absent means "no preference" both ways. getProperties returns only keys that
 * hold a value, and getProperty maps a missing text to absent. Storage failures on write are
 * logged as warnings and rethrown as EnvironmentServiceException, while reads catch nothing. Debug
 * logging includes keys and values.
 */
package com.atlassian.rm.jpo.env.user;

import com.atlassian.core.AtlassianCoreException;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.preferences.ExtendedPreferences;
import com.atlassian.jira.user.preferences.UserPreferencesManager;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.env.user.JiraUserPropertyService")
class JiraUserPropertyService implements EnvironmentUserPropertyService
{
    private static final Log LOGGER = Log.with(JiraUserPropertyService.class);

    private final JiraAuthenticationContext authenticationContext;
    private final UserPreferencesManager userPropertyManager;

    @Autowired
    public JiraUserPropertyService(final JiraAuthenticationContext authenticationContext, final UserPreferencesManager userPropertyManager)
    {
        this.authenticationContext = authenticationContext;
        this.userPropertyManager = userPropertyManager;
    }

    @Override
    public void setProperty(final String key, final Optional<String> value) throws EnvironmentServiceException
    {
        // A null key or a null Optional fails with NullPointerException before any preference is
        // touched. Absence must be given as Optional.absent(), not null.
        Preconditions.checkNotNull(key, "property key must not be null");
        Preconditions.checkNotNull(value, "value must not be null");
        LOGGER.debug("set user property for key %s: %s", key, value);

        final ExtendedPreferences preferences = userPropertyManager.getExtendedPreferences(authenticationContext.getUser());
        try
        {
            // A present value overwrites any stored text. An absent value removes the key only
            // when containsValue reports it, so clearing an unset key does nothing.
            if (value.isPresent())
            {
                preferences.setText(key, value.get());
            }
            else if (preferences.containsValue(key))
            {
                preferences.remove(key);
            }
        }
        catch (AtlassianCoreException e)
        {
            // Logged at WARN, then rethrown wrapped with the original exception as its cause.
            LOGGER.exception(e, Log.LogLevel.WARN);
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public Map<String, String> getProperties(final Collection<String> keys)
    {
        Preconditions.checkNotNull(keys, "property keys must not be null");
        LOGGER.debug("get user property: %s", Iterables.toString(keys));

        final ExtendedPreferences preferences = userPropertyManager.getExtendedPreferences(authenticationContext.getUser());
        // A HashMap keeps neither key order nor duplicates. Keys without a value are left out
        // rather than mapped to null. For example, keys [a, b, a] with only a stored yield a
        // one-entry map {a=...}.
        final Map<String, String> properties = Maps.newHashMap();

        for (final String key : keys)
        {
            if (preferences.containsValue(key))
            {
                final String value = preferences.getText(key);
                properties.put(key, value);
                LOGGER.debug("extracted value for key %s: %s", key, value);
            }
            else
            {
                LOGGER.debug("no value for key %s", key);
            }
        }

        LOGGER.debug("extracted %d properties", properties.size());
        return properties;
    }

    @Override
    public Optional<String> getProperty(final String key)
    {
        Preconditions.checkNotNull(key, "property key must not be null");
        LOGGER.debug("get user property: %s", key);

        final ExtendedPreferences preferences = userPropertyManager.getExtendedPreferences(authenticationContext.getUser());
        // No containsValue check here. fromNullable turns a null text into absent, so a missing
        // key reads as absent rather than failing.
        final Optional<String> text = Optional.fromNullable(preferences.getText(key));

        LOGGER.debug("extracted text for key %s: %s", key, text);
        return text;
    }
}
