// Stand-in host: translated texts, read from the host's message bundle standin/i18n/host*.properties and the
// installed plug-ins' i18n resources.
package standin.host.jira;

import com.atlassian.jira.config.LocaleManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.Plugin;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import standin.host.StandinModule;
import standin.host.StandinPlugin;
import standin.host.StandinPluginAccessor;

/**
 * A user's texts are in the user's locale (the locale manager's). A key the host has no text for is looked up in the
 * plug-ins' texts.
 */
@Component
public class StandinI18nBeanFactory implements I18nHelper.BeanFactory
{
    private static final String BUNDLE = "standin.i18n.host";

    private final LocaleManager localeManager;
    private final StandinPluginAccessor pluginAccessor;

    @Autowired
    public StandinI18nBeanFactory(final LocaleManager localeManager, final StandinPluginAccessor pluginAccessor)
    {
        this.localeManager = localeManager;
        this.pluginAccessor = pluginAccessor;
    }

    @Override
    public I18nHelper getInstance(final Locale locale)
    {
        final List<ResourceBundle> bundles = new ArrayList<ResourceBundle>();
        bundles.add(ResourceBundle.getBundle(BUNDLE, locale));
        for (final Plugin plugin : pluginAccessor.getPlugins())
        {
            // Only modules of StandinPlugin instances are read, so any other plug-in adds no
            // texts, while Jira reads the i18n resources of every enabled plug-in.
            for (final StandinModule resource : plugin instanceof StandinPlugin ? ((StandinPlugin) plugin).getModules()
                    : Collections.<StandinModule>emptyList())
            {
                if ("resource".equals(resource.getType()) && "i18n".equals(resource.getAttribute("type")))
                {
                    bundles.add(ResourceBundle.getBundle(resource.getAttribute("location").replace('/', '.'), locale));
                }
            }
        }
        return new BundleI18nHelper(bundles, locale);
    }

    @Override
    public I18nHelper getInstance(final ApplicationUser user)
    {
        return getInstance(localeManager.getLocaleFor(user));
    }

    private static final class BundleI18nHelper implements I18nHelper
    {
        private final List<ResourceBundle> bundles;
        private final Locale locale;

        BundleI18nHelper(final List<ResourceBundle> bundles, final Locale locale)
        {
            this.bundles = bundles;
            this.locale = locale;
        }

        @Override
        public String getText(final String key)
        {
            for (final ResourceBundle bundle : bundles)
            {
                try
                {
                    return bundle.getString(key);
                }
                catch (final MissingResourceException e)
                {
                    // the next bundle may have it
                }
            }
            return key;
        }

        @Override
        public String getText(final String key, final Object... parameters)
        {
            return new MessageFormat(getText(key), locale).format(parameters);
        }
    }
}
