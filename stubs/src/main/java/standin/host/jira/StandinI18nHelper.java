// Stand-in host: translated texts for the logged-in user, as plug-ins get them injected.
package standin.host.jira;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.I18nHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandinI18nHelper implements I18nHelper
{
    private final I18nHelper.BeanFactory factory;
    private final JiraAuthenticationContext authenticationContext;

    @Autowired
    public StandinI18nHelper(final I18nHelper.BeanFactory factory, final JiraAuthenticationContext authenticationContext)
    {
        this.factory = factory;
        this.authenticationContext = authenticationContext;
    }

    @Override
    public String getText(final String key)
    {
        return factory.getInstance(authenticationContext.getUser()).getText(key);
    }

    @Override
    public String getText(final String key, final Object... parameters)
    {
        return factory.getInstance(authenticationContext.getUser()).getText(key, parameters);
    }
}
