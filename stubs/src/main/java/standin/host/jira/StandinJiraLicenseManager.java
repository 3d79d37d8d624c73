// Stand-in host: its product licences. The stand-in host's product licence is absent, so it holds none.
package standin.host.jira;

import com.atlassian.jira.license.JiraLicenseManager;
import com.atlassian.jira.license.LicenseDetails;

import java.util.Collections;

import org.springframework.stereotype.Component;

@Component
public class StandinJiraLicenseManager implements JiraLicenseManager
{
    @Override
    public Iterable<LicenseDetails> getLicenses()
    {
        return Collections.emptyList();
    }
}
