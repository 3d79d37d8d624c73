/*
 * Reads the licence data from the licence extension and turns it into the API's licence
 * information: no error type when the licence is valid, otherwise the error type with the same
 * name. Any runtime exception raised while reading or converting is wrapped in
 * Portfolio1Exception, so callers only have to handle the API's own exception type.
 */
package com.alnono.roadmap.jira.common.components.api;

import com.alnono.roadmap.api.LicenseErrorType;
import com.alnono.roadmap.api.LicenseInformation;
import com.alnono.roadmap.api.LicenseService;
import com.alnono.roadmap.api.Portfolio1Exception;
import com.alnono.roadmap.common.extensions.licenses.LicenseExtension;
import com.atlassian.rm.common.bridges.jira.license.LicenseData;
import com.google.common.base.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The older generation's API to the plug-in's licence, which the host registers for other plug-ins (and the newer
 * generation's bridges) under com.alnono.roadmap.api.LicenseService.
 */
@Component("com.alnono.roadmap.jira.common.components.api.DefaultLicenseService")
public class DefaultLicenseService implements LicenseService
{
    private final LicenseExtension licenseExtension;

    @Autowired
    public DefaultLicenseService(final LicenseExtension licenseExtension)
    {
        this.licenseExtension = licenseExtension;
    }

    @Override
    public LicenseInformation getLicenseInformation() throws Portfolio1Exception
    {
        try
        {
            final LicenseData licenseData = licenseExtension.getLicenseData();
            // The error type is matched by enum name through valueOf, so every name in the data's
            // error type must also exist in LicenseErrorType. An unmatched name throws
            // IllegalArgumentException, and a null error type throws NullPointerException; the
            // catch below wraps both.
            return new LicenseInformation(licenseData.isValid() ? Optional.<LicenseErrorType>absent()
                    : Optional.of(LicenseErrorType.valueOf(licenseData.getLicenseErrorType().name())));
        }
        catch (final RuntimeException e)
        {
            throw new Portfolio1Exception(e);
        }
    }
}
