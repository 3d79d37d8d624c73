// Stand-in for the host's plug-in licence manager API: the kind of a plug-in licence.
package com.atlassian.upm.api.license.entity;

public enum LicenseType
{
    COMMERCIAL,
    TESTING
}
