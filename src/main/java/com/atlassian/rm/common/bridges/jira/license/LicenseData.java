package com.atlassian.rm.common.bridges.jira.license;

/**
 * Whether a licence is valid, and if not, why: an error name, its type and a message for administrators.
 */
public class LicenseData
{
    private final boolean valid;
    private final String error;
    private final LicenseErrorType licenseErrorType;
    private final String message;

    /**
     * Private so that only the factories build instances, and a valid licence never carries error
     * fields.
     */
    private LicenseData(final boolean valid, final String error, final LicenseErrorType licenseErrorType, final String message)
    {
        this.valid = valid;
        this.error = error;
        this.licenseErrorType = licenseErrorType;
        this.message = message;
    }

    public static LicenseData createValid()
    {
        return new LicenseData(true, null, null, null);
    }

    /**
     * Any argument may be null. toString then prints the word null in its place.
     */
    public static LicenseData createInvalid(final String error, final LicenseErrorType licenseErrorType, final String message)
    {
        return new LicenseData(false, error, licenseErrorType, message);
    }

    public boolean isValid()
    {
        return valid;
    }

    /**
     * Null for a valid licence.
     */
    public LicenseErrorType getLicenseErrorType()
    {
        return licenseErrorType;
    }

    @Override
    public String toString()
    {
        // An Expired error named X with message M prints as "X (Expired): M".
        return valid ? "valid" : error + " (" + licenseErrorType + "): " + message;
    }
}
