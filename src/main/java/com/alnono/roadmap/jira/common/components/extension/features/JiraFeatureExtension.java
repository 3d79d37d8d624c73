/*
 * Answers feature-flag questions by resolving Features constants against Jira's FeatureManager.
 * Each named accessor calls test on a single constant, while isEnabled finds the constant from its
 * key string first. test applies the resolution order, and getPlanningHorizonInDays derives a day
 * count from one of the flags. The component holds no state apart from the injected
 * FeatureManager, so each call reads the current flag settings.
 */
package com.alnono.roadmap.jira.common.components.extension.features;

import com.atlassian.jira.config.FeatureManager;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.api.FeatureAccessor;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.alnono.roadmap.common.extensions.features.FeatureExtension;
import com.alnono.roadmap.jira.common.components.utils.DevelopmentMode;
import com.alnono.roadmap.jira.common.components.utils.Distribution;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JiraFeatureExtension implements FeatureExtension, FeatureAccessor {
    /**
     * Horizon in days used while the unlimited planning horizon flag is off.
     */
    public static final int PLANNING_HORIZON = 1825;
    private static final Log LOGGER = Log.with(JiraFeatureExtension.class);

    private final FeatureManager featureManager;

    @Autowired
    public JiraFeatureExtension(FeatureManager featureManager) {
        this.featureManager = featureManager;
    }

    public boolean isUnlimitedPlanningHorizonEnabled() {
        return test(Features.UNLIMITED_PLANNING_HORIZON);
    }

    public boolean isAutomaticCalculationOptionEnabled() {
        return test(Features.AUTOMATIC_CALCULATION_OPTION);
    }

    public boolean isFeedbackButtonEnabled() {
        return test(Features.FEEDBACK_BUTTON);
    }

    public boolean isErrorServerDetailsEnabled() {
        return test(Features.ERROR_SERVER_DETAILS);
    }

    @Override
    public boolean isInvertedDependencyCreationEnabled() {
        return test(Features.INVERTED_DEPENDENCY_CREATION);
    }

    public boolean isClientSideExceptionsBummerEnabled() {
        return test(Features.ERROR_CLIENT_EXCEPTIONS);
    }

    public boolean isTimeLineAnonymized() {
        return test(Features.TIME_LINE_ANONYMIZED);
    }

    public boolean isBusinessValueColumnEnabled() {
        return test(Features.BUSINESS_VALUE_COLUMN);
    }

    public boolean isRebrandEnabled() {
        return test(Features.REBRAND);
    }

    public boolean isLoadingLimitsConfigurable() {
        return test(Features.LOADING_LIMITS_CONFIGURABLE);
    }

    public boolean isProgramViewEnabled() {
        return test(Features.PROGRAM_VIEW);
    }

    public boolean isSimplePlansEnabled() {
        return test(Features.SIMPLE_PLANS);
    }

    public boolean isProjectlessPlansEnabled() {
        return test(Features.PROJECTLESS_PLANS);
    }

    @Override
    public boolean isDcBundlingEnabled() {
        return test(Features.DC_BUNDLING);
    }

    public int getPlanningHorizonInDays() {
        // With the unlimited flag on this returns 6 × 1825 = 10950 days; otherwise it returns
        // 1825.
        return isUnlimitedPlanningHorizonEnabled() ? 6 * PLANNING_HORIZON : PLANNING_HORIZON;
    }

    public boolean isNewPlanWizardEnabled() {
        return test(Features.NEW_PLAN_WIZARD);
    }

    public boolean isPermissionsCheckWhenEstablishingPermissionsEnabled() {
        return test(Features.CHECK_PERMISSIONS_WHEN_ESTABLISHING_PERMISSIONS);
    }

    /**
     * Looks up a flag by its key string. A key that matches no Features constant is logged and
     * treated as off, without consulting FeatureManager, so flags outside the enum cannot be read
     * through this method.
     */
    public boolean isEnabled(final String key) {
        final Predicate<Feature> predicate = new Predicate<Feature>() {
            @Override
            public boolean apply(@Nullable Feature feature) {
                return feature.getKey().equals(key);
            }
        };
        // A linear scan over all constants; the keys are distinct, so at most one can match.
        // values() holds no nulls, so the predicate never gets a null despite its annotation.
        final Optional<Feature> feature = Iterables.tryFind(Lists.newArrayList(Features.values()), predicate);
        if (feature.isPresent()) {
            return test(feature.get());
        }
        LOGGER.warn("Unknown feature %s; returning false.", key);
        return false;
    }

    // Precedence: inverted flag, enabled flag, dev-mode system property, then distribution default.
    protected boolean test(Feature feature) {
        // The switch-off key is checked first, so it wins even if the base key is also enabled:
        // with both "X" and "X.disabled" set, the result is false.
        if (feature.isInvertable() && featureManager.isEnabled(feature.getKey() + Features.INVERTED_POSTFIX)) {
            return false;
        } else if (featureManager.isEnabled(feature.getKey())) {
            return true;
        } else if (feature.isAllowDevModeHack() && DevelopmentMode.isOn()) {
            // The system property has the same name as the feature key.
            String key = System.getProperty(feature.getKey());
            if (key != null) {
                // Compared case-insensitively: "TRUE" yields true, while any other value such as
                // "yes" yields false without falling back to the distribution default.
                return "true".equals(key.toLowerCase());
            }
        }
        // Reached only when neither key is enabled and there is no dev-mode property, so the
        // distribution decides between the two enum defaults.
        if (Distribution.isOnDemand(featureManager)) {
            return feature.getOnDemandDefault();
        } else {
            return feature.getBTFDefault();
        }
    }

}
