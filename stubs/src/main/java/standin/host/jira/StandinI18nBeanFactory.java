// Stand-in host: translated texts, read from the host's message bundle standin/i18n/host*.properties.
package standin.host.jira;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Users have no locale of their own in the stand-in host, so a user's texts are in the host's default locale.
 */
@Component
public class StandinI18nBeanFactory implements I18nHelper.BeanFactory
{
    private static final String BUNDLE = "standin.i18n.host";

    private final ApplicationProperties applicationProperties;

    @Autowired
    public StandinI18nBeanFactory(final ApplicationProperties applicationProperties)
    {
        this.applicationProperties = applicationProperties;
    }

    @Override
    public I18nHelper getInstance(final Locale locale)
    {
        return new BundleI18nHelper(ResourceBundle.getBundle(BUNDLE, locale), locale);
    }

    @Override
    public I18nHelper getInstance(final ApplicationUser user)
    {
        return getInstance(applicationProperties.getDefaultLocale());
    }

    private static final class BundleI18nHelper implements I18nHelper
    {
        private final ResourceBundle bundle;
        private final Locale locale;

        BundleI18nHelper(final ResourceBundle bundle, final Locale locale)
        {
            this.bundle = bundle;
            this.locale = locale;
        }

        @Override
        public String getText(final String key)
        {
            try
            {
                return bundle.getString(key);
            }
            catch (final MissingResourceException e)
            {
                return key;
            }
        }

        @Override
        public String getText(final String key, final Object... parameters)
        {
            return new MessageFormat(getText(key), locale).format(parameters);
        }
    }
}
