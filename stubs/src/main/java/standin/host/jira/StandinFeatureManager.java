// Stand-in host: site dark features, stored in table feature.
package standin.host.jira;

import com.atlassian.jira.config.FeatureManager;

import org.springframework.stereotype.Component;

@Component
public class StandinFeatureManager implements FeatureManager
{
    private static final String SITE = "site";

    @Override
    public boolean isEnabled(final String featureKey)
    {
        // Only site dark features count; Jira's manager also counts features set by system
        // properties and user dark features.
        return Sql.one("SELECT 1 FROM feature WHERE feature_name = ? AND feature_type = ?", rs -> true, featureKey, SITE) != null;
    }

    @Override
    public void enableSiteDarkFeature(final String featureKey)
    {
        Sql.update("INSERT INTO feature (feature_name, feature_type) SELECT ?, ? WHERE NOT EXISTS "
                + "(SELECT 1 FROM feature WHERE feature_name = ? AND feature_type = ?)", featureKey, SITE, featureKey, SITE);
    }

    @Override
    public void disableSiteDarkFeature(final String featureKey)
    {
        Sql.update("DELETE FROM feature WHERE feature_name = ? AND feature_type = ?", featureKey, SITE);
    }

    @Override
    public boolean isOnDemand()
    {
        return isEnabled("com.atlassian.jira.config.CoreFeatures.ON_DEMAND");
    }
}
