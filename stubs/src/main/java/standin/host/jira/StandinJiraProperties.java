// Stand-in host: the host's system properties.
package standin.host.jira;

import com.atlassian.jira.config.properties.JiraProperties;

import org.springframework.stereotype.Component;

@Component
public class StandinJiraProperties implements JiraProperties
{
    @Override
    public boolean isVertigoMode()
    {
        return Boolean.getBoolean("jira.vertigo.mode");
    }
}
