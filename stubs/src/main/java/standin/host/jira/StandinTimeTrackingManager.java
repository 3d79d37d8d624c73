// Stand-in host: time tracking is on while the application option jira.option.timetracking is set.
package standin.host.jira;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.timetracking.TimeTrackingManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandinTimeTrackingManager implements TimeTrackingManager
{
    private final ApplicationProperties applicationProperties;

    @Autowired
    public StandinTimeTrackingManager(final ApplicationProperties applicationProperties)
    {
        this.applicationProperties = applicationProperties;
    }

    @Override
    public boolean isJIRATimeTrackingEnabled()
    {
        return applicationProperties.getOption("jira.option.timetracking");
    }
}
