// Stand-in host: facts about the host's build; its version is the one it ships with (jira.version).
package standin.host.jira;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.util.BuildUtilsInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandinBuildUtilsInfo implements BuildUtilsInfo
{
    private final ApplicationProperties applicationProperties;

    @Autowired
    public StandinBuildUtilsInfo(final ApplicationProperties applicationProperties)
    {
        this.applicationProperties = applicationProperties;
    }

    @Override
    public String getVersion()
    {
        return applicationProperties.getDefaultString("jira.version");
    }
}
