/*
 * Answers whether agile features are present, licensed and open to the current user by delegating
 * to an availability service and to bridge proxies whose bridges are fetched on every call.
 * isUsable combines isAvailableAndLicensed with isSoftwareUser, so it needs agile present and
 * licensed and a signed-in user who holds the software role. Anonymous users always get false from
 * isSoftwareUser and isUsable.
 */
package com.alnono.roadmap.jira.common.components.agile;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.availability.AgileAvailabilityService;
import com.atlassian.rm.common.bridges.agile.license.AgileLicenseServiceBridge;
import com.atlassian.rm.common.bridges.agile.license.AgileLicenseServiceBridgeProxy;
import com.atlassian.rm.common.bridges.jira.roles.UserRoleServiceBridge;
import com.atlassian.rm.common.bridges.jira.roles.UserRoleServiceBridgeProxy;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultJiraAgileAccessor implements JiraAgileAccessor {

    private static final Log LOGGER = Log.with(DefaultJiraAgileAccessor.class);
    private final JiraAuthenticationContext authenticationContext;
    private final UserRoleServiceBridgeProxy userRoleServiceBridgeProxy;
    private final AgileAvailabilityService agileAvailabilityService;
    private final AgileLicenseServiceBridgeProxy agileLicenseServiceBridgeProxy;

    @Autowired
    public DefaultJiraAgileAccessor(
            JiraAuthenticationContext authenticationContext,
            UserRoleServiceBridgeProxy userRoleServiceBridgeProxy,
            AgileAvailabilityService agileAvailabilityService,
            AgileLicenseServiceBridgeProxy agileLicenseServiceBridgeProxy) {
        this.authenticationContext = authenticationContext;
        this.userRoleServiceBridgeProxy = userRoleServiceBridgeProxy;
        this.agileAvailabilityService = agileAvailabilityService;
        this.agileLicenseServiceBridgeProxy = agileLicenseServiceBridgeProxy;
    }

    @Override
    public Optional<String> getVersion() {
        // fromNullable turns a null version from the availability service into an absent Optional
        // instead of failing.
        return Optional.fromNullable(agileAvailabilityService.getVersion());
    }

    @Override
    public boolean isAvailable() {
        return agileAvailabilityService.isAgileAvailable();
    }

    @Override
    public boolean isAvailableAndLicensed() {
        try {
            // The && short-circuits, so the license bridge is fetched only after availability
            // passes; if fetching it still throws AgileNotAvailableException, the catch below
            // treats agile as not available and returns false.
            return isAvailable() && ((AgileLicenseServiceBridge) agileLicenseServiceBridgeProxy.get()).isLicensed();
        } catch (AgileNotAvailableException e) {
            LOGGER.debug("Agile not available (after successful availability check). Assuming it is not available.");
            LOGGER.exception(e, Log.LogLevel.DEBUG);
            return false;
        }
    }

    @Override
    public boolean isRenaissanceEnabled() {
        // The bridge is fetched from the proxy on each call rather than cached in a field.
        UserRoleServiceBridge userRoleServiceBridge = userRoleServiceBridgeProxy.get();
        return userRoleServiceBridge.isRenaissanceEnabled();
    }

    @Override
    public boolean isSoftwareUser() {
        ApplicationUser user = authenticationContext.getUser();
        if (user == null) { // anonymous
            return false;
        }
        // Reached only for a signed-in user; the role check is done by the bridge fetched from the
        // proxy for this call.
        UserRoleServiceBridge userRoleServiceBridge = (UserRoleServiceBridge) userRoleServiceBridgeProxy.get();
        return userRoleServiceBridge.hasSoftwareRole(user);
    }

    @Override
    public boolean isUsable() {
        // The && short-circuits, so the current user's role is checked only once agile is known to
        // be available and licensed.
        return isAvailableAndLicensed() && isSoftwareUser();
    }

}
