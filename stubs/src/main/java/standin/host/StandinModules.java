// Stand-in host: builds a plug-in's modules (custom field types and searchers, JQL functions) as its descriptor
// declares them, each an instance of the module's class made with the plug-in's components, and registers them.
package standin.host;

import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.impl.AbstractCustomFieldType;
import com.atlassian.jira.plugin.jql.function.JqlFunction;
import com.atlassian.jira.plugin.jql.function.JqlFunctionModuleDescriptor;
import com.atlassian.jira.util.I18nHelper;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.host.jira.StandinCustomFieldTypes;
import standin.host.jira.StandinJqlFunctions;

/**
 * A module's key is the plug-in's key, ":" and the module's key. Modules of other kinds are left to the job areas
 * that serve them.
 */
final class StandinModules
{
    private StandinModules()
    {
    }

    static void install(final StandinPlugin plugin, final ApplicationContext components)
    {
        final I18nHelper i18n = components.getBean(I18nHelper.class);
        for (final Element module : plugin.getModules())
        {
            final String completeKey = plugin.getKey() + ":" + module.getAttribute("key");
            switch (module.getTagName())
            {
                case "customfield-type":
                    final AbstractCustomFieldType<?, ?> type = (AbstractCustomFieldType<?, ?>) create(components, module);
                    type.init(completeKey);
                    StandinCustomFieldTypes.registerType(type, velocityResources(module));
                    break;
                case "customfield-searcher":
                    StandinCustomFieldTypes.registerSearcher(completeKey, () ->
                    {
                        final CustomFieldSearcher searcher = (CustomFieldSearcher) create(components, module);
                        searcher.init(() -> completeKey);
                        return searcher;
                    });
                    break;
                case "jql-function":
                    final JqlFunction function = (JqlFunction) create(components, module);
                    final String name = module.getElementsByTagName("fname").item(0).getTextContent().trim();
                    function.init(new JqlFunctionModuleDescriptor()
                    {
                        @Override
                        public String getFunctionName()
                        {
                            return name;
                        }

                        @Override
                        public I18nHelper getI18nBean()
                        {
                            return i18n;
                        }
                    });
                    StandinJqlFunctions.register(name, function);
                    break;
                default:
                    break;
            }
        }
    }

    private static Object create(final ApplicationContext components, final Element module)
    {
        try
        {
            return components.getAutowireCapableBeanFactory().createBean(Class.forName(module.getAttribute("class")),
                    AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR, false);
        }
        catch (final ClassNotFoundException e)
        {
            throw new IllegalStateException("The class of module " + module.getAttribute("key") + " is missing", e);
        }
    }

    /**
     * The module's velocity templates by name.
     */
    private static Map<String, String> velocityResources(final Element module)
    {
        final Map<String, String> templates = new HashMap<String, String>();
        final NodeList resources = module.getElementsByTagName("resource");
        for (int i = 0; i < resources.getLength(); i++)
        {
            final Element resource = (Element) resources.item(i);
            if ("velocity".equals(resource.getAttribute("type")))
            {
                templates.put(resource.getAttribute("name"), resource.getAttribute("location"));
            }
        }
        return templates;
    }
}
