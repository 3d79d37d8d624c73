// Stand-in host: a module a plug-in's descriptor declares (an element beside plugin-info, such as customfield-type,
// customfield-searcher or rest), with its key, its class and its resources.
package standin.host;

import com.atlassian.jira.plugin.customfield.CustomFieldSearcherModuleDescriptor;
import com.atlassian.jira.plugin.customfield.CustomFieldTypeModuleDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StandinModule implements CustomFieldTypeModuleDescriptor, CustomFieldSearcherModuleDescriptor
{
    private final String pluginKey;
    private final Element element;

    StandinModule(final String pluginKey, final Element element)
    {
        this.pluginKey = pluginKey;
        this.element = element;
    }

    /**
     * The module's element, for modules whose children nest (a web item's conditions, a webwork module's actions).
     */
    public Element getElement()
    {
        return element;
    }

    /**
     * The module's kind: the name of its element.
     */
    public String getType()
    {
        return element.getTagName();
    }

    @Override
    public String getCompleteKey()
    {
        return pluginKey + ":" + element.getAttribute("key");
    }

    /**
     * The class the module names (attribute class), or "".
     */
    public String getClassName()
    {
        return element.getAttribute("class");
    }

    /**
     * The value of one of the module element's attributes, or "".
     */
    public String getAttribute(final String name)
    {
        return element.getAttribute(name);
    }

    /**
     * The texts of the module's child elements with this name.
     */
    public List<String> getChildTexts(final String name)
    {
        final List<String> texts = new ArrayList<String>();
        for (final Element child : children(name))
        {
            texts.add(child.getTextContent().trim());
        }
        return texts;
    }

    /**
     * The location of the module's resource of this type and name, or null.
     */
    public String getResourceLocation(final String type, final String name)
    {
        for (final Element resource : children("resource"))
        {
            if (type.equals(resource.getAttribute("type")) && name.equals(resource.getAttribute("name")))
            {
                return resource.getAttribute("location");
            }
        }
        return null;
    }

    private List<Element> children(final String name)
    {
        final List<Element> children = new ArrayList<Element>();
        final NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            final Node node = nodes.item(i);
            if (node instanceof Element && name.equals(((Element) node).getTagName()))
            {
                children.add((Element) node);
            }
        }
        return children;
    }
}
