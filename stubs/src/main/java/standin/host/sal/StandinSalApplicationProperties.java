// Stand-in host: its application properties as the shared access layer gives them (the base URL, jira.baseurl).
package standin.host.sal;

import com.atlassian.sal.api.ApplicationProperties;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandinSalApplicationProperties implements ApplicationProperties
{
    private final com.atlassian.jira.config.properties.ApplicationProperties applicationProperties;

    @Autowired
    public StandinSalApplicationProperties(final com.atlassian.jira.config.properties.ApplicationProperties applicationProperties)
    {
        this.applicationProperties = applicationProperties;
    }

    @Override
    public String getBaseUrl()
    {
        return StringUtils.removeEnd(applicationProperties.getString("jira.baseurl"), "/");
    }
}
