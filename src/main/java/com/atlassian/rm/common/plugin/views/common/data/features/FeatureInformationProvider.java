/*
 * Builds the page data map of feature flags by reflecting over the accessor's public methods: each
 * one annotated with Feature and returning boolean or Boolean is invoked without arguments and
 * stored under the annotation's name.
 */
package com.atlassian.rm.common.plugin.views.common.data.features;

import com.atlassian.rm.common.basics.gson.entities.GsonHashMap;
import com.atlassian.rm.common.plugin.views.common.data.common.GsonDataProvider;

import java.lang.reflect.Method;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The features as the pages see them: each feature's name and whether it is on (a getter that answers null: off).
 */
@Component("com.atlassian.rm.common.plugin.views.common.data.features.FeatureInformationProvider")
public class FeatureInformationProvider implements GsonDataProvider<GsonHashMap<String, Boolean>>
{
    private final FeatureAccessor featureAccessor;

    @Autowired
    public FeatureInformationProvider(final FeatureAccessor featureAccessor)
    {
        this.featureAccessor = featureAccessor;
    }

    @Override
    public GsonHashMap<String, Boolean> getData() throws Exception
    {
        final GsonHashMap<String, Boolean> features = new GsonHashMap<String, Boolean>();
        // getMethods lists public methods, inherited ones included, in no set order, so when two
        // getters share a name the surviving value is not fixed.
        for (final Method method : featureAccessor.getClass().getMethods())
        {
            final Feature feature = method.getAnnotation(Feature.class);
            if (feature != null && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class))
            {
                // Lets invoke call a public method declared on a class that is not itself public.
                method.setAccessible(true);
                features.put(feature.value(), Boolean.TRUE.equals(method.invoke(featureAccessor)));
            }
        }
        return features;
    }
}
