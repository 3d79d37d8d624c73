// Stand-in host: application properties, stored in table application_property over the shipped defaults.
package standin.host.jira;

import com.atlassian.jira.config.properties.ApplicationProperties;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.springframework.stereotype.Component;

@Component
public class StandinApplicationProperties implements ApplicationProperties
{
    private final Properties defaults = new Properties();

    public StandinApplicationProperties()
    {
        try (InputStream in = StandinApplicationProperties.class.getResourceAsStream("/standin/application-defaults.properties"))
        {
            defaults.load(in);
        }
        catch (final IOException e)
        {
            throw new IllegalStateException("Could not read the host's default application properties", e);
        }
    }

    @Override
    public String getString(final String key)
    {
        final List<String> stored = Sql.list("SELECT property_value FROM application_property WHERE property_key = ?", rs -> rs.getString(1), key);
        return stored.isEmpty() ? getDefaultString(key) : stored.get(0);
    }

    @Override
    public String getDefaultString(final String key)
    {
        return defaults.getProperty(key);
    }

    @Override
    public boolean getOption(final String key)
    {
        return Boolean.parseBoolean(getString(key));
    }

    @Override
    public void setOption(final String key, final boolean value)
    {
        setString(key, String.valueOf(value));
    }

    @Override
    public Locale getDefaultLocale()
    {
        final String tag = getString("jira.i18n.default.locale");
        return tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag.replace('_', '-'));
    }

    @Override
    public void setString(final String key, final String value)
    {
        Sql.update("INSERT INTO application_property (property_key, property_value) VALUES (?, ?) "
                + "ON CONFLICT (property_key) DO UPDATE SET property_value = EXCLUDED.property_value", key, value);
    }
}
