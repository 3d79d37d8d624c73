// Stand-in host: the pages (web actions) the plug-in's descriptor declares in its webwork1 modules, rendered with Velocity.
package standin.host;

import com.atlassian.jira.web.action.JiraWebActionSupport;

import java.io.StringWriter;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An action is found by its alias and made by the plug-in's container (its constructor's arguments the plug-in's
 * components); the request's parameters go to its writable properties, others are left out. Its result names the
 * view to show: a Velocity template on the class path, which reads the action as $action.
 */
public final class WebActions
{
    private final StandinPlugin plugin;
    private final AutowireCapableBeanFactory pluginBeans;
    private final VelocityEngine velocity = new VelocityEngine();

    public WebActions(final StandinPlugin plugin, final AutowireCapableBeanFactory pluginBeans)
    {
        this.plugin = plugin;
        this.pluginBeans = pluginBeans;
        final Properties properties = new Properties();
        properties.setProperty("resource.loader", "class");
        properties.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
        properties.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.Log4JLogChute");
        properties.setProperty("runtime.log.logsystem.log4j.logger", "org.apache.velocity");
        velocity.init(properties);
    }

    /**
     * The action's result name, then its view rendered.
     */
    public String run(final String alias, final Map<String, String> parameters) throws Exception
    {
        final Element action = action(alias);
        final JiraWebActionSupport instance = (JiraWebActionSupport) pluginBeans.createBean(Class.forName(action.getAttribute("name")),
                AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR, false);
        final BeanWrapper properties = new BeanWrapperImpl(instance);
        for (final Map.Entry<String, String> parameter : parameters.entrySet())
        {
            if (properties.isWritableProperty(parameter.getKey()))
            {
                properties.setPropertyValue(parameter.getKey(), parameter.getValue());
            }
        }
        final String result = instance.execute();
        final String view = view(action, result);
        final StringWriter page = new StringWriter();
        if (view != null)
        {
            final Template template = velocity.getTemplate(view.startsWith("/") ? view.substring(1) : view, "UTF-8");
            final VelocityContext context = new VelocityContext();
            context.put("action", instance);
            template.merge(context, page);
        }
        return "result: " + result + System.lineSeparator() + page;
    }

    private Element action(final String alias)
    {
        for (final Element module : plugin.getModules("webwork1"))
        {
            final NodeList actions = module.getElementsByTagName("action");
            for (int i = 0; i < actions.getLength(); i++)
            {
                if (alias.equals(((Element) actions.item(i)).getAttribute("alias")))
                {
                    return (Element) actions.item(i);
                }
            }
        }
        throw new IllegalArgumentException("No web action has the alias " + alias);
    }

    private static String view(final Element action, final String result)
    {
        final NodeList views = action.getElementsByTagName("view");
        for (int i = 0; i < views.getLength(); i++)
        {
            if (result.equals(((Element) views.item(i)).getAttribute("name")))
            {
                return views.item(i).getTextContent().trim();
            }
        }
        return null;
    }
}
