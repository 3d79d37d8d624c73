// Stand-in host: its menus, made of the web sections, web items and link factories the plug-in's descriptor declares.
package standin.host;

import com.atlassian.jira.plugin.webfragment.SimpleLinkFactory;
import com.atlassian.jira.plugin.webfragment.descriptors.SimpleLinkFactoryModuleDescriptor;
import com.atlassian.jira.plugin.webfragment.model.SimpleLink;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.web.Condition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A menu location holds web items (section = the location) and web sections (location = the location); a web
 * section holds web items and the links of simple link factories (section = location/section key). Entries go in
 * the order of their weights. A module shows when all its conditions pass: condition elements (class, params,
 * invert), and conditions elements of type AND or OR around them. Conditions and link factories are made by the
 * plug-in's container, their constructors' arguments its components.
 */
public final class WebFragments
{
    private final StandinPlugin plugin;
    private final AutowireCapableBeanFactory pluginBeans;
    private final JiraAuthenticationContext authenticationContext;

    public WebFragments(final StandinPlugin plugin, final AutowireCapableBeanFactory pluginBeans, final JiraAuthenticationContext authenticationContext)
    {
        this.plugin = plugin;
        this.pluginBeans = pluginBeans;
        this.authenticationContext = authenticationContext;
    }

    /**
     * The lines of the menu the logged-in user sees at the location: "label  link" for each item and link, and
     * "[section key]" before the entries of each section that shows any.
     */
    public List<String> menu(final String location)
    {
        final List<String> lines = new ArrayList<String>();
        for (final Element item : modules("web-item", "section", location))
        {
            if (passes(item))
            {
                lines.add(item(item));
            }
        }
        for (final Element section : modules("web-section", "location", location))
        {
            if (passes(section))
            {
                final String path = location + "/" + section.getAttribute("key");
                final List<String> sectionLines = new ArrayList<String>();
                final List<Element> entries = modules("web-item", "section", path);
                entries.addAll(modules("simple-link-factory", "section", path));
                entries.sort(Comparator.comparingInt(WebFragments::weight));
                for (final Element entry : entries)
                {
                    if ("web-item".equals(entry.getTagName()))
                    {
                        if (passes(entry))
                        {
                            sectionLines.add(item(entry));
                        }
                    }
                    else
                    {
                        sectionLines.addAll(links(entry));
                    }
                }
                if (!sectionLines.isEmpty())
                {
                    lines.add("[" + section.getAttribute("key") + "]");
                    lines.addAll(sectionLines);
                }
            }
        }
        return lines;
    }

    private List<String> links(final Element factoryModule)
    {
        final SimpleLinkFactory factory = (SimpleLinkFactory) StandinModules.make(pluginBeans, factoryModule.getAttribute("class"));
        // Jira initialises a link factory with its own module's descriptor. Here it gets a new,
        // empty one, so the factory finds nothing set on its descriptor.
        factory.init(new SimpleLinkFactoryModuleDescriptor());
        final List<String> lines = new ArrayList<String>();
        // Jira passes the page's context as these parameters. Here they are always empty.
        for (final SimpleLink link : factory.getLinks(authenticationContext.getUser(), Collections.<String, Object>emptyMap()))
        {
            lines.add(link.getLabel() + "  " + link.getUrl());
        }
        return lines;
    }

    private List<Element> modules(final String tag, final String attribute, final String value)
    {
        final List<Element> modules = new ArrayList<Element>();
        for (final StandinModule module : plugin.getModules())
        {
            if (tag.equals(module.getType()) && value.equals(module.getAttribute(attribute)))
            {
                modules.add(module.getElement());
            }
        }
        modules.sort(Comparator.comparingInt(WebFragments::weight));
        return modules;
    }

    private static int weight(final Element module)
    {
        return module.getAttribute("weight").isEmpty() ? 0 : Integer.parseInt(module.getAttribute("weight"));
    }

    private static String item(final Element item)
    {
        return StandinPlugin.text(item, "label") + "  " + StandinPlugin.text(item, "link");
    }

    private boolean passes(final Element module)
    {
        for (final Element condition : conditions(module))
        {
            if (!evaluate(condition))
            {
                return false;
            }
        }
        return true;
    }

    private boolean evaluate(final Element element)
    {
        boolean result;
        if ("conditions".equals(element.getTagName()))
        {
            final boolean or = "OR".equalsIgnoreCase(element.getAttribute("type"));
            result = !or;
            for (final Element condition : conditions(element))
            {
                if (evaluate(condition) == or)
                {
                    result = or;
                    break;
                }
            }
        }
        else
        {
            final Condition condition = (Condition) StandinModules.make(pluginBeans, element.getAttribute("class"));
            condition.init(params(element));
            final Map<String, Object> context = new HashMap<String, Object>();
            // Jira's condition context carries more than the user. Here the user is its only
            // entry.
            context.put("user", authenticationContext.getUser());
            result = condition.shouldDisplay(context);
        }
        return "true".equals(element.getAttribute("invert")) != result;
    }

    /**
     * The parameters of a condition element (param: name, and value or text).
     */
    static Map<String, String> params(final Element condition)
    {
        final Map<String, String> params = new HashMap<String, String>();
        final NodeList paramElements = condition.getElementsByTagName("param");
        for (int i = 0; i < paramElements.getLength(); i++)
        {
            final Element param = (Element) paramElements.item(i);
            params.put(param.getAttribute("name"), param.hasAttribute("value") ? param.getAttribute("value") : param.getTextContent().trim());
        }
        return params;
    }

    private static List<Element> conditions(final Element parent)
    {
        final List<Element> conditions = new ArrayList<Element>();
        final NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i) instanceof Element
                    && ("condition".equals(children.item(i).getNodeName()) || "conditions".equals(children.item(i).getNodeName())))
            {
                conditions.add((Element) children.item(i));
            }
        }
        return conditions;
    }
}
