/*
 * Hands out a new in-process messaging service on each register call and ignores the channel and
 * translator. Listeners therefore receive only messages sent through the same returned instance,
 * not through others registered for the same channel.
 */
package com.atlassian.rm.jpo.env.lucene.changesequence;

import com.atlassian.rm.jpo.env.messaging.EnvironmentMessageTranslator;
import com.atlassian.rm.jpo.env.messaging.EnvironmentMessagingService;
import com.atlassian.rm.jpo.env.messaging.EnvironmentMessagingServiceRegistrar;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.env.lucene.changesequence.DevMessagingServiceRegistrar")
public class DevMessagingServiceRegistrar implements EnvironmentMessagingServiceRegistrar
{
    @Override
    public <T> EnvironmentMessagingService<T> register(final String channel,
            final EnvironmentMessageTranslator<T> translator)
    {
        return new DevMessagingService<T>();
    }
}
