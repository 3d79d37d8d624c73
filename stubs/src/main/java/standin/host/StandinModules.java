// Stand-in host: installs the modules and exported components a plug-in's descriptor declares.
package standin.host;

import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.impl.AbstractCustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.plugin.jql.function.JqlFunction;
import com.atlassian.jira.util.I18nHelper;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.util.ClassUtils;

import standin.host.jira.StandinCustomFieldTypes;
import standin.host.jira.StandinJqlFunctions;

/**
 * A module's class is made by the plug-in's container: its constructor takes the plug-in's components and the host's.
 * customfield-type: the type, told its module, is registered with the host under its complete key.
 * customfield-searcher: the host makes one for each field that names its complete key, tells it its module, then the
 * field. component with public="true": the plug-in's component of that class is registered in the bundle context
 * under each interface the module names, for other plug-ins to look up. jql-function: the function, told its name
 * (fname) and the host's texts, answers the JQL function of that name. The other modules are read by the jobs that
 * serve them.
 */
final class StandinModules
{
    private final StandinPlugin plugin;
    private final ApplicationContext context;
    private final List<ServiceRegistration<?>> exports = new ArrayList<ServiceRegistration<?>>();

    StandinModules(final StandinPlugin plugin, final ApplicationContext context)
    {
        this.plugin = plugin;
        this.context = context;
    }

    void install(final BundleContext bundleContext)
    {
        for (final StandinModule module : plugin.getModules())
        {
            switch (module.getType())
            {
                case "customfield-type":
                    final AbstractCustomFieldType<?, ?> type = (AbstractCustomFieldType<?, ?>) make(module);
                    type.init(module);
                    StandinCustomFieldTypes.register(type);
                    break;
                case "customfield-searcher":
                    StandinCustomFieldTypes.registerSearcher(module.getCompleteKey(), field -> searcher(module, field));
                    break;
                case "jql-function":
                    final JqlFunction function = (JqlFunction) make(module);
                    final I18nHelper i18n = context.getBean(I18nHelper.class);
                    function.init(() -> i18n);
                    StandinJqlFunctions.register(module.getChildTexts("fname").get(0), function);
                    break;
                case "component":
                    if ("true".equals(module.getAttribute("public")))
                    {
                        final Object component = context.getBean(load(module.getClassName()));
                        final List<String> interfaces = module.getChildTexts("interface");
                        exports.add(bundleContext.registerService(interfaces.toArray(new String[interfaces.size()]), component, null));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    void uninstall()
    {
        for (final ServiceRegistration<?> export : exports)
        {
            export.unregister();
        }
        StandinCustomFieldTypes.unregisterPlugin(plugin.getKey());
        for (final StandinModule module : plugin.getModules())
        {
            if ("jql-function".equals(module.getType()))
            {
                StandinJqlFunctions.unregister(module.getChildTexts("fname").get(0));
            }
        }
    }

    /**
     * An object of the module's class, its constructor's arguments taken from the plug-in's container.
     */
    Object make(final StandinModule module)
    {
        return make(context.getAutowireCapableBeanFactory(), module.getClassName());
    }

    /**
     * An object of the class a module names, its constructor's arguments taken from the plug-in's container.
     */
    static Object make(final AutowireCapableBeanFactory pluginBeans, final String className)
    {
        return pluginBeans.createBean(load(className), AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR, false);
    }

    private CustomFieldSearcher searcher(final StandinModule module, final CustomField field)
    {
        final CustomFieldSearcher searcher = (CustomFieldSearcher) make(module);
        searcher.init(module);
        searcher.init(field);
        return searcher;
    }

    static Class<?> load(final String className)
    {
        try
        {
            return ClassUtils.forName(className, StandinModules.class.getClassLoader());
        }
        catch (final ClassNotFoundException e)
        {
            throw new IllegalStateException("A plug-in module names a class that does not exist: " + className, e);
        }
    }
}
