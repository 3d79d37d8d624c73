package com.alnono.roadmap.api;

/**
 * The plug-in's licence, as the older generation's API gives it to the rest of the plug-in (and other plug-ins)
 * through the host's service registry.
 */
public interface LicenseService
{
    /**
     * A failed call throws Portfolio1Exception; it is not reported as one of the error types.
     */
    LicenseInformation getLicenseInformation() throws Portfolio1Exception;
}
