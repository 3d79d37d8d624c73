// Stand-in for the host's plug-in licence manager API: a plug-in's licence.
package com.atlassian.upm.api.license.entity;

import com.atlassian.upm.api.util.Option;

import java.util.Date;

import org.joda.time.DateTime;

public interface PluginLicense
{
    /**
     * Why the licence is not valid; none for a valid licence.
     */
    Option<LicenseError> getError();

    boolean isEvaluation();

    boolean isDataCenter();

    LicenseType getLicenseType();

    Option<Integer> getLicenseVersion();

    Option<Integer> getMaximumNumberOfUsers();

    Option<Date> getExpiryDate();

    Option<Date> getMaintenanceExpiryDate();

    /**
     * When the licence was bought, or null when that is not known.
     */
    DateTime getPurchaseDate();

    /**
     * The support entitlement number of the licence, none when it has none.
     */
    Option<String> getSupportEntitlementNumber();
}
