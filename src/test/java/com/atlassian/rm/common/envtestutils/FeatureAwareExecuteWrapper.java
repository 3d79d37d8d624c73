/*
 * Wraps a test execution so that site dark features named by a WithFeatures annotation are
 * switched on or off before it runs, then put back afterwards. evaluate records each feature's
 * current state, applies the wanted state, and calls the callback only if every
 * FeatureRequirements entry matches the live state. Its finally block restores the recorded values
 * whether the callback ran, was skipped or threw.
 */
package com.atlassian.rm.common.envtestutils;

import com.atlassian.jira.config.FeatureManager;
import com.atlassian.rm.common.envtestutils.annotations.FeatureRequirements;
import com.atlassian.rm.common.envtestutils.annotations.WithFeatures;
import com.google.common.collect.Maps;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.envtestutils.FeatureAwareExecuteWrapper")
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

    // If a feature key appears twice, the second put overwrites the saved value with the
    // already-switched state. For example, a feature that is off and listed twice as enabled is
    // saved as false, then true, and stays enabled afterwards.
    void evaluate(WithFeatures featureAnnotation, FeatureRequirements featureRequirements, ExecuteCallback callback) throws Throwable
    {
        Map<String, Boolean> originalFeatureValues = Maps.newHashMap();

        try
        {
            if (featureAnnotation != null)
            {
                AutowireCapableBeanFactory beanFactory = springContext.getAutowireCapableBeanFactory();
                Class<? extends FeatureDefinition>[] featureDefinitions = featureAnnotation.features();
                for (Class<? extends FeatureDefinition> featureDefinition : featureDefinitions)
                {
                    FeatureDefinition feature = beanFactory.createBean(featureDefinition);
                    // The prior value must be saved before switching, because only saved keys are
                    // restored.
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

            // Requirements are checked after features are applied, so WithFeatures can satisfy
            // FeatureRequirements. On a mismatch the callback is not called and evaluate returns
            // normally.
            if (areFeatureRequirementsMet(featureRequirements))
            {
                callback.execute();
            }
        }
        finally
        {
            // Restoring in finally covers a failing callback and a createBean failure partway
            // through the loop; keys saved before the failure are still reset.
            if (!originalFeatureValues.isEmpty())
            {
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

    // Each definition is created as a fresh bean, and any feature whose live state differs from
    // isEnabled() fails the whole check; a null annotation always passes.
    private boolean areFeatureRequirementsMet(FeatureRequirements featureRequirements)
    {
        if (featureRequirements == null)
        {
            return true;
        }

        AutowireCapableBeanFactory beanFactory = springContext.getAutowireCapableBeanFactory();
        for (Class<? extends FeatureDefinition> featureDefinition : featureRequirements.value())
        {
            FeatureDefinition feature = beanFactory.createBean(featureDefinition);
            boolean enabled = featureManager.isEnabled(feature.getFeatureKey());
            if (enabled != feature.isEnabled())
            {
                return false;
            }
        }

        return true;
    }

    // execute may throw Throwable, so test failures and errors propagate out of evaluate
    // unchanged.
    interface ExecuteCallback
    {
        void execute() throws Throwable;
    }
}
