// Stand-in host: serves the web resources a plug-in's descriptor declares, by their address.
package standin.host;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.plugin.webresource.condition.UrlReadingCondition;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A web resource's address is its batch below the host's base URL (jira.baseurl), /download/batch/KEY, with the query
 * parameters its url-reading conditions write; the host serves it when each of these conditions, reading that
 * address, agrees. The conditions are made by the plug-in's container, their constructors' arguments its components.
 */
public final class WebResources
{
    private final StandinPlugin plugin;
    private final AutowireCapableBeanFactory pluginBeans;

    public WebResources(final StandinPlugin plugin, final AutowireCapableBeanFactory pluginBeans)
    {
        this.plugin = plugin;
        this.pluginBeans = pluginBeans;
    }

    /**
     * The address of the plug-in's web resource of this key, then "served: true" or "served: false".
     */
    public String serve(final String key)
    {
        for (final StandinModule resource : plugin.getModules())
        {
            if ("web-resource".equals(resource.getType()) && key.equals(resource.getAttribute("key")))
            {
                final List<UrlReadingCondition> conditions = new ArrayList<UrlReadingCondition>();
                final Map<String, String> query = new LinkedHashMap<String, String>();
                final NodeList elements = resource.getElement().getElementsByTagName("url-reading-condition");
                for (int i = 0; i < elements.getLength(); i++)
                {
                    final Element element = (Element) elements.item(i);
                    final UrlReadingCondition condition = (UrlReadingCondition) StandinModules.make(pluginBeans, element.getAttribute("class"));
                    condition.init(WebFragments.params(element));
                    condition.addToUrl(query::put);
                    conditions.add(condition);
                }
                boolean served = true;
                for (final UrlReadingCondition condition : conditions)
                {
                    served &= condition.shouldDisplay(query::get);
                }
                final String contextPath = URI.create(pluginBeans.getBean(ApplicationProperties.class).getString("jira.baseurl")).getPath();
                final String parameters = query.entrySet().stream().map(parameter -> parameter.getKey() + "=" + parameter.getValue())
                        .collect(Collectors.joining("&"));
                return contextPath + "/download/batch/" + resource.getCompleteKey() + (parameters.isEmpty() ? "" : "?" + parameters) + System.lineSeparator()
                        + "served: " + served;
            }
        }
        throw new IllegalArgumentException("No web resource has the key " + key);
    }
}
