// Stand-in host: fragments are the files standin/fragments/<name>.html on the class path; an unknown one is empty.
package standin.host.jira;

import com.atlassian.jira.frontend.FrontendFragmentsManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.springframework.stereotype.Component;

@Component
public class StandinFrontendFragmentsManager implements FrontendFragmentsManager
{
    @Override
    public String getFragment(final String name)
    {
        try (InputStream in = StandinFrontendFragmentsManager.class.getResourceAsStream("/standin/fragments/" + name + ".html"))
        {
            return in == null ? "" : IOUtils.toString(in, StandardCharsets.UTF_8);
        }
        catch (final IOException e)
        {
            throw new IllegalStateException("Could not read fragment " + name, e);
        }
    }
}
