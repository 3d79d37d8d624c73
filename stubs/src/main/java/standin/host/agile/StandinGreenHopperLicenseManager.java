// Stand-in host: the agile add-on's licence check. The stand-in add-on holds no licence, so the check refuses.
package standin.host.agile;

import com.atlassian.extras.common.LicenseException;
import com.pyxis.greenhopper.jira.license.GreenHopperLicenseManager;

public class StandinGreenHopperLicenseManager implements GreenHopperLicenseManager
{
    @Override
    public void verify() throws LicenseException
    {
        // Always throws, even where the real add-on's check would pass with a valid licence.
        throw new LicenseException("The agile add-on holds no licence.");
    }
}
