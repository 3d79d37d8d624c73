/*
 * Temporarily sets Jira site dark features around one test execution and runs the test only if
 * required feature states hold. evaluate applies each WithFeatures definition, remembering the
 * prior state of its key. It then checks the FeatureRequirements and calls the callback. In the
 * finally block it restores every remembered key, even if the callback throws. Definitions are
 * Spring beans created through the autowiring factory, so they can depend on context beans.
 */
package com.atlassian.rm.common.testutils.jira;

import com.atlassian.jira.config.FeatureManager;
import com.atlassian.rm.common.testutils.wired.FeatureDefinition;
import com.atlassian.rm.common.testutils.wired.annotations.FeatureRequirements;
import com.atlassian.rm.common.testutils.wired.annotations.WithFeatures;
import com.google.common.collect.Maps;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Provides feature management for JIRA.
 */

@Component("com.atlassian.rm.common.testutils.jira.FeatureAwareExecuteWrapper")
class FeatureAwareExecuteWrapper
{
    private final FeatureManager featureManager;
    private final ApplicationContext springContext;

    @Autowired
    public FeatureAwareExecuteWrapper(FeatureManager featureManager, ApplicationContext springContext)
    {
        this.featureManager = featureManager;
        this.springContext = springContext;
    }

    /**
     * Lets the caller pass the test body in, with any Throwable propagated out of evaluate.
     */
    interface ExecuteCallback
    {
        void execute() throws Throwable;
    }

    void evaluate(WithFeatures featureAnnotation, FeatureRequirements featureRequirements, ExecuteCallback callback) throws Throwable
    {
        // Filled with each key's state before it is changed; only keys present here are touched
        // during restore.
        Map<String, Boolean> originalFeatureValues = Maps.newHashMap();

        try
        {

            if (featureAnnotation != null)
            {
                AutowireCapableBeanFactory beanFactory = springContext.getAutowireCapableBeanFactory();
                Class<? extends FeatureDefinition>[] featureDefinitions = featureAnnotation.features();
                for (Class<? extends FeatureDefinition> featureDefinition : featureDefinitions)
                {
                    FeatureDefinition feature = (FeatureDefinition) beanFactory.createBean(featureDefinition);

                    // The prior state is stored before switching, so the finally block can put it
                    // back.
                    originalFeatureValues.put(feature.getFeatureKey(), featureManager.isEnabled(feature.getFeatureKey()));
                    if (feature.isEnabled())
                    {
                        featureManager.enableSiteDarkFeature(feature.getFeatureKey());
                    }
                    else
                    {
                        featureManager.disableSiteDarkFeature(feature.getFeatureKey());
                    }
                }
            }

            // Requirements are checked after WithFeatures is applied, so a feature switched on
            // above can satisfy a requirement. When they are unmet, the callback is skipped but
            // features are still restored.
            if (areFeatureRequirementsMet(featureRequirements))
            {
                callback.execute();
            }
        }
        finally
        {
            if (!originalFeatureValues.isEmpty())
            {
                // Restoration writes the recorded value back explicitly, rather than inverting the
                // change, so a key that already matched stays the same.
                for (String featureKey : originalFeatureValues.keySet())
                {
                    boolean originalValue = originalFeatureValues.get(featureKey);
                    if (originalValue)
                    {
                        featureManager.enableSiteDarkFeature(featureKey);
                    }
                    else
                    {
                        featureManager.disableSiteDarkFeature(featureKey);
                    }
                }
            }
        }
    }

    /**
     * A null annotation means no requirements. Otherwise it returns false at the first definition
     * whose live enabled state differs from its declared isEnabled value.
     */
    private boolean areFeatureRequirementsMet(FeatureRequirements featureRequirements)
    {
        if (featureRequirements == null)
        {
            return true;
        }

        AutowireCapableBeanFactory beanFactory = springContext.getAutowireCapableBeanFactory();
        for (Class<? extends FeatureDefinition> featureDefinition : featureRequirements.value())
        {
            FeatureDefinition feature = (FeatureDefinition) beanFactory.createBean(featureDefinition);
            boolean enabled = featureManager.isEnabled(feature.getFeatureKey());
            if (enabled != feature.isEnabled())
            {
                return false;
            }
        }

        return true;
    }
}
