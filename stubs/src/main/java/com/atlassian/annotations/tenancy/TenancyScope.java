// Stand-in for the host's annotations: how a field relates to tenants.
package com.atlassian.annotations.tenancy;

public enum TenancyScope
{
    TENANTED, TENANTLESS, SUPPRESS
}
