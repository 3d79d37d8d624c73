package com.atlassian.rm.jpo.env.user;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.google.common.base.Optional;

import java.util.Collection;
import java.util.Map;

/**
 * Text properties of the current user.
 */
public interface EnvironmentUserPropertyService
{
    /**
     * An absent value removes the property.
     */
    void setProperty(String key, Optional<String> value) throws EnvironmentServiceException;

    /**
     * The values of those keys that have one.
     */
    Map<String, String> getProperties(Collection<String> keys);

    /**
     * Absent when the property has no value; setProperty with an absent value leads here.
     */
    Optional<String> getProperty(String key);
}
