// Stand-in host: the addresses of its avatars, on its base URL (application property jira.baseurl).
package standin.host.jira;

import com.atlassian.jira.avatar.Avatar;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.project.Project;

import java.net.URI;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandinAvatarService implements AvatarService
{
    private final ApplicationProperties applicationProperties;

    @Autowired
    public StandinAvatarService(final ApplicationProperties applicationProperties)
    {
        this.applicationProperties = applicationProperties;
    }

    @Override
    public URI getProjectAvatarURL(final Project project, final Avatar.Size size)
    {
        return URI.create(StringUtils.removeEnd(applicationProperties.getString("jira.baseurl"), "/") + "/secure/projectavatar?size=" + size.getParam()
                + "&pid=" + project.getId());
    }
}
