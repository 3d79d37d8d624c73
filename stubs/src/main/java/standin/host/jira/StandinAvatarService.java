// Stand-in host: the addresses of its avatars, on its base URL (application property jira.baseurl).
package standin.host.jira;

import com.atlassian.jira.avatar.Avatar;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.project.Project;
import com.atlassian.sal.api.ApplicationProperties;

import java.net.URI;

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
        return URI.create(applicationProperties.getBaseUrl() + "/secure/projectavatar?size=" + size.getParam() + "&pid=" + project.getId());
    }
}
