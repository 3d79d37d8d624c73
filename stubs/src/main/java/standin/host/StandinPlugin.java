// Stand-in host: an installed plug-in, as its descriptor (atlassian-plugin.xml) declares it.
package standin.host;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginInformation;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.core.io.ClassPathResource;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StandinPlugin implements Plugin
{
    private final String key;
    private final PluginInformation pluginInformation = new PluginInformation();
    private final String springContext;
    private final List<StandinModule> modules = new ArrayList<StandinModule>();

    private StandinPlugin(final String key, final String version, final String springContext)
    {
        this.key = key;
        this.pluginInformation.setVersion(version);
        this.springContext = springContext;
    }

    /**
     * The plug-in the descriptor at this class path location declares: its key, its plugin-info version,
     * the Spring context file its bundle instructions name (Spring-Context) and its modules.
     */
    public static StandinPlugin read(final String descriptor)
    {
        try (InputStream in = new ClassPathResource(descriptor).getInputStream())
        {
            final Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            // Keeps only the text before the first ';', which drops header directives. A
            // comma-separated list of several context files, which Spring DM accepts, stays one
            // location here.
            final StandinPlugin plugin = new StandinPlugin(root.getAttribute("key"), text(root, "version"), text(root, "Spring-Context").split(";")[0].trim());
            final NodeList children = root.getChildNodes();
            for (int i = 0; i < children.getLength(); i++)
            {
                final Node child = children.item(i);
                if (child instanceof Element && !"plugin-info".equals(((Element) child).getTagName()))
                {
                    plugin.modules.add(new StandinModule(plugin.key, (Element) child));
                }
            }
            return plugin;
        }
        catch (final Exception e)
        {
            throw new IllegalStateException("Could not read the plug-in descriptor " + descriptor, e);
        }
    }

    /**
     * The text of the first element with this tag inside the element, or "".
     */
    static String text(final Element root, final String tag)
    {
        final NodeList elements = root.getElementsByTagName(tag);
        return elements.getLength() == 0 ? "" : elements.item(0).getTextContent().trim();
    }

    @Override
    public String getKey()
    {
        return key;
    }

    @Override
    public PluginInformation getPluginInformation()
    {
        return pluginInformation;
    }

    /**
     * The modules the descriptor declares, in its order.
     */
    public List<StandinModule> getModules()
    {
        return modules;
    }

    /**
     * The class path location of the plug-in's Spring context file.
     */
    public String getSpringContext()
    {
        return springContext;
    }
}
