// Stand-in for the agile add-on's API: the add-on's licence check.
package com.pyxis.greenhopper.jira.license;

import com.atlassian.extras.common.LicenseException;

public interface GreenHopperLicenseManager
{
    /**
     * Returns when the add-on holds a valid licence, else throws.
     */
    void verify() throws LicenseException;
}
