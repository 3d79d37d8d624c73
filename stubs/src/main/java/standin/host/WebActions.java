// Stand-in host: the pages (web actions) the plug-in's descriptor declares in its webwork1 modules, rendered with Velocity.
package standin.host;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.atlassian.sal.api.websudo.WebSudoRequired;
import com.atlassian.webresource.api.data.WebResourceDataProvider;
import com.opensymphony.util.TextUtils;

import java.io.StringWriter;
import java.net.URI;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.mock.web.MockHttpServletRequest;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.host.jira.StandinHttpServletVariables;

/**
 * An action is found by its alias and made by the plug-in's container (its constructor's arguments the plug-in's
 * components); the request's parameters go to its writable properties, others are left out. Its result names the
 * view to show: a Velocity template on the class path, which reads the action as $action, requires the plug-in's
 * web resources through $webResourceManager and escapes what users wrote with the host's text helpers $textutils.
 */
public final class WebActions
{
    private final StandinPlugin plugin;
    private final AutowireCapableBeanFactory pluginBeans;

    public WebActions(final StandinPlugin plugin, final AutowireCapableBeanFactory pluginBeans)
    {
        this.plugin = plugin;
        this.pluginBeans = pluginBeans;
    }

    /**
     * The action's result name, then its view rendered, or the address it sends the browser to. The request is a GET
     * of /secure/ALIAS.jspa with the parameters, below the host's base URL (jira.baseurl). A page that needs a web
     * sudo session sends the browser to confirm the password first, unless the host has web sudo off
     * (jira.websudo.is.disabled); the command line holds no such session. A view of type redirect sends the browser
     * to its address.
     */
    public String run(final String alias, final Map<String, String> parameters) throws Exception
    {
        final Element action = action(alias);
        final Class<?> actionClass = StandinModules.load(action.getAttribute("name"));
        final String path = "/secure/" + alias + ".jspa";
        if (actionClass.isAnnotationPresent(WebSudoRequired.class) && !pluginBeans.getBean(ApplicationProperties.class).getOption("jira.websudo.is.disabled"))
        {
            return result(JiraWebActionSupport.NONE, "redirect: /secure/admin/WebSudoAuthenticate!default.jspa?webSudoDestination=" + path);
        }
        final String contextPath = URI.create(pluginBeans.getBean(ApplicationProperties.class).getString("jira.baseurl")).getPath();
        final MockHttpServletRequest request = new MockHttpServletRequest("GET", contextPath + path);
        request.setContextPath(contextPath);
        request.setParameters(parameters);
        final StandinHttpServletVariables servletVariables = pluginBeans.getBean(StandinHttpServletVariables.class);
        servletVariables.setHttpRequest(request);
        try
        {
            final JiraWebActionSupport instance = (JiraWebActionSupport) StandinModules.make(pluginBeans, action.getAttribute("name"));
            final BeanWrapper properties = new BeanWrapperImpl(instance);
            for (final Map.Entry<String, String> parameter : parameters.entrySet())
            {
                if (properties.isWritableProperty(parameter.getKey()))
                {
                    properties.setPropertyValue(parameter.getKey(), parameter.getValue());
                }
            }
            final String result = instance.execute();
            if (instance.getRedirectUrl() != null)
            {
                return result(result, "redirect: " + instance.getRedirectUrl());
            }
            final Element view = view(action, result);
            if (view == null)
            {
                return result(result, "");
            }
            if ("redirect".equals(view.getAttribute("type")))
            {
                return result(result, "redirect: " + view.getTextContent().trim());
            }
            final String location = view.getTextContent().trim();
            final StringWriter page = new StringWriter();
            final VelocityContext context = new VelocityContext();
            context.put("action", instance);
            context.put("webResourceManager", new PageResources());
            context.put("textutils", TextUtils.class);
            StandinIssueJobs.VELOCITY.getTemplate(location.startsWith("/") ? location.substring(1) : location, "UTF-8").merge(context, page);
            return result(result, page.toString());
        }
        finally
        {
            servletVariables.setHttpRequest(null);
        }
    }

    private static String result(final String result, final String page)
    {
        return "result: " + result + System.lineSeparator() + page;
    }

    /**
     * The host's web resources as a page's template requires them: each data element (key, class) of the required
     * web-resource module is put into the page as the JSON the data provider (a component of the plug-in) gives.
     */
    public final class PageResources
    {
        /**
         * The host's WebResourceManager.requireResource returns nothing and queues the module's
         * resources for the page. This one returns only the data elements, which the template
         * prints where it makes the call, and leaves out scripts and styles.
         */
        public String requireResource(final String completeKey) throws Exception
        {
            final StringBuilder data = new StringBuilder();
            for (final StandinModule resource : plugin.getModules())
            {
                if ("web-resource".equals(resource.getType()) && completeKey.equals(resource.getCompleteKey()))
                {
                    final NodeList elements = resource.getElement().getElementsByTagName("data");
                    for (int i = 0; i < elements.getLength(); i++)
                    {
                        final Element element = (Element) elements.item(i);
                        final StringWriter json = new StringWriter();
                        ((WebResourceDataProvider) pluginBeans.getBean(StandinModules.load(element.getAttribute("class")))).get().write(json);
                        data.append("<script type=\"application/json\" data-key=\"").append(completeKey).append('.').append(element.getAttribute("key"))
                                .append("\">").append(json).append("</script>").append(System.lineSeparator());
                    }
                }
            }
            return data.toString();
        }
    }

    private Element action(final String alias)
    {
        for (final StandinModule module : plugin.getModules())
        {
            if (!"webwork1".equals(module.getType()))
            {
                continue;
            }
            final NodeList actions = module.getElement().getElementsByTagName("action");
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

    private static Element view(final Element action, final String result)
    {
        final NodeList views = action.getElementsByTagName("view");
        for (int i = 0; i < views.getLength(); i++)
        {
            if (result.equals(((Element) views.item(i)).getAttribute("name")))
            {
                return (Element) views.item(i);
            }
        }
        return null;
    }
}
