// Stand-in for the host's licence library: a licence is missing or not valid.
package com.atlassian.extras.common;

public class LicenseException extends RuntimeException
{
    public LicenseException(final String message)
    {
        super(message);
    }
}
