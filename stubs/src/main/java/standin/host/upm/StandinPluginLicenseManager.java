// Stand-in host: the plug-in licence manager. No plug-in licence is installed in the stand-in host.
package standin.host.upm;

import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import org.springframework.stereotype.Component;

@Component
public class StandinPluginLicenseManager implements PluginLicenseManager
{
    @Override
    public Option<PluginLicense> getLicense()
    {
        // Always none, unlike UPM when a licence is installed.
        return Option.none();
    }
}
