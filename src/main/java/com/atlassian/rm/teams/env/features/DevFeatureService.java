/*
 * Answers EnvironmentFeatureService checks with fixed constants and reads no state or
 * configuration; it is a Spring component named by its full class name.
 */
package com.atlassian.rm.teams.env.features;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.teams.env.features.DevFeatureService")
class DevFeatureService implements EnvironmentFeatureService {
    @Override
    public boolean isShowMenuEntry() {
        return true;
    }

    @Override
    public boolean isClientSideExceptionsBummerEnabled() {
        return true;
    }

    @Override
    public boolean isClientSideErrorRedirectsEnabled() {
        return true;
    }

    /**
     * This switch and the next return false, unlike the three above.
     */
    @Override
    public boolean isPersonAvailabilityEnabled() {
        return false;
    }

    @Override
    public boolean isStagesAndSkillsEnabled() {
        return false;
    }
}
