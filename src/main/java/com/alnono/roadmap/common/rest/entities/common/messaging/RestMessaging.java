package com.alnono.roadmap.common.rest.entities.common.messaging;

/**
 * A message a REST answer carries: its key.
 */
public class RestMessaging
{
    private final String key;

    private RestMessaging(final String key)
    {
        this.key = key;
    }

    public static RestMessaging entityNotFound()
    {
        // Sent when the plan a request names cannot be found.
        return new RestMessaging("entity-not-found");
    }
}
