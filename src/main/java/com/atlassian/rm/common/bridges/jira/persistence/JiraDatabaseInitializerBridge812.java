/*
 * Primes the legacy database access layer when initialize is called, by invoking the static
 * DatabaseAccessUtil.ensurePrimed.
 */
package com.atlassian.rm.common.bridges.jira.persistence;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.pkqdsl.legacy.DatabaseAccessUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.persistence.JiraDatabaseInitializerBridge812")
@SupportedVersions(all = true)
public class JiraDatabaseInitializerBridge812 implements JiraDatabaseInitializer
{

    private final DatabaseAccessUtil databaseAccessUtil;

    @Autowired
    public JiraDatabaseInitializerBridge812(DatabaseAccessUtil databaseAccessUtil)
    {
        this.databaseAccessUtil = databaseAccessUtil;
    }

    @Override
    public void initialize()
    {
        // Called through the class rather than an instance, so its effect is not tied to this
        // component; every initialize call goes through ensurePrimed.
        DatabaseAccessUtil.ensurePrimed();
    }
}
