// Stand-in host: field visibility; the stand-in host hides no field in any project.
package standin.host.jira;

import com.atlassian.jira.web.FieldVisibilityManager;

import org.springframework.stereotype.Component;

@Component
public class StandinFieldVisibilityManager implements FieldVisibilityManager
{
}
