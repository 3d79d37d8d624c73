// Stand-in host: application properties, stored in table application_property over the shipped defaults.
package standin.host.jira;

import com.atlassian.jira.config.properties.ApplicationProperties;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Properties;

import org.springframework.stereotype.Component;
import standin.host.HostDatabase;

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
        try (Connection connection = HostDatabase.connection();
             PreparedStatement statement = connection.prepareStatement("SELECT property_value FROM application_property WHERE property_key = ?"))
        {
            statement.setString(1, key);
            try (ResultSet rs = statement.executeQuery())
            {
                return rs.next() ? rs.getString(1) : getDefaultString(key);
            }
        }
        catch (final SQLException e)
        {
            throw new IllegalStateException(e);
        }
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
        try (Connection connection = HostDatabase.connection();
             PreparedStatement statement = connection.prepareStatement(
                     "INSERT INTO application_property (property_key, property_value) VALUES (?, ?) "
                             + "ON CONFLICT (property_key) DO UPDATE SET property_value = EXCLUDED.property_value"))
        {
            statement.setString(1, key);
            statement.setString(2, value);
            statement.executeUpdate();
            connection.commit();
        }
        catch (final SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
