// Stand-in host: its event system. Each event goes to the @EventListener methods of the registered listeners that take it.
package standin.host;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.pocketknife.api.logging.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

/**
 * Events are delivered on the publishing thread; a listener that throws is logged and the others still get
 * the event.
 */
@Component
public class StandinEventPublisher implements EventPublisher
{
    private static final Log LOGGER = Log.with(StandinEventPublisher.class);

    private final List<Object> listeners = new CopyOnWriteArrayList<Object>();

    /**
     * A null event matches no listener here and is silently dropped, unlike the library's
     * publisher, which throws on null.
     */
    @Override
    public void publish(final Object event)
    {
        for (final Object listener : listeners)
        {
            for (final Method method : listener.getClass().getMethods())
            {
                if (method.isAnnotationPresent(EventListener.class) && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(event))
                {
                    try
                    {
                        method.invoke(listener, event);
                    }
                    catch (final IllegalAccessException | InvocationTargetException e)
                    {
                        LOGGER.error("Listener %s failed on %s", listener.getClass().getName(), event.getClass().getName());
                        LOGGER.exception(e instanceof InvocationTargetException ? e.getCause() : e);
                    }
                }
            }
        }
    }

    @Override
    public void register(final Object listener)
    {
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    @Override
    public void unregister(final Object listener)
    {
        listeners.remove(listener);
    }
}
