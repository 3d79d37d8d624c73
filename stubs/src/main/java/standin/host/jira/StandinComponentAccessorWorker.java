// Stand-in host: registers the host's Spring context as the component container behind ComponentAccessor.
package standin.host.jira;

import com.atlassian.jira.component.ComponentAccessor;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class StandinComponentAccessorWorker implements ComponentAccessor.Worker, ApplicationContextAware
{
    private ApplicationContext context;

    @Override
    public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException
    {
        this.context = applicationContext;
        ComponentAccessor.initialiseWorker(this);
    }

    @Override
    public <T> T getComponent(final Class<T> componentClass)
    {
        // Spring's getBean throws when no bean, or more than one, has this type, whereas Jira's
        // ComponentAccessor gives null for a missing component.
        return context.getBean(componentClass);
    }
}
