// Stand-in host: use of its applications needs an unexpired product licence.
package standin.host.jira;

import com.atlassian.application.api.ApplicationKey;
import com.atlassian.jira.application.ApplicationAuthorizationService;
import com.atlassian.jira.license.JiraLicenseManager;
import com.atlassian.jira.license.LicenseDetails;
import com.atlassian.jira.user.ApplicationUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A logged-in user may use an application while the host holds an unexpired product licence; the stand-in host's
 * product licence is absent, so nobody may.
 */
@Component
public class StandinApplicationAuthorizationService implements ApplicationAuthorizationService
{
    private final JiraLicenseManager licenseManager;

    @Autowired
    public StandinApplicationAuthorizationService(final JiraLicenseManager licenseManager)
    {
        this.licenseManager = licenseManager;
    }

    @Override
    public boolean canUseApplication(final ApplicationUser user, final ApplicationKey key)
    {
        if (user == null)
        {
            return false;
        }
        // The key is ignored, so any unexpired licence lets every logged-in user in. Jira also
        // requires the user to hold the application's role.
        for (final LicenseDetails license : licenseManager.getLicenses())
        {
            if (!license.isExpired())
            {
                return true;
            }
        }
        return false;
    }
}
