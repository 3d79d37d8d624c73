/*
 * Reads plans from one table through the injected database helper, turning each row into an IPlan
 * by column position. Lookups by id, the permission-gated map and the bare id list all query that
 * table; the map first asks the permission store for the user's permission names and reads plans
 * only when one of them allows viewing or editing.
 */
package com.alnono.roadmap.common.data.persistence.services;

import com.alnono.roadmap.common.data.entities.plans.IPlan;
import com.alnono.roadmap.common.data.persistence.common.PortfolioDatabase;
import com.alnono.roadmap.common.data.persistence.common.entitypersistence.PortfolioPermissionPersistence;
import com.alnono.roadmap.common.extensions.users.UserData;
import com.alnono.roadmap.common.permissions.PluginPermission;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The older generation's plans (table AO_A415DF_PLAN).
 */
@Component
public class PortfolioPlanPersistence
{
    /**
     * Column order must match the positions read in plan(): id, title, planning unit, hours per
     * day.
     */
    private static final String SELECT = "SELECT id, title, planning_unit, hours_per_day FROM ao_a415df_plan ";

    private final PortfolioDatabase database;
    private final PortfolioPermissionPersistence permissionPersistence;

    @Autowired
    public PortfolioPlanPersistence(final PortfolioDatabase database, final PortfolioPermissionPersistence permissionPersistence)
    {
        this.database = database;
        this.permissionPersistence = permissionPersistence;
    }

    /**
     * The plan, or null.
     */
    public IPlan get(final String planId) throws PersistenceException
    {
        // Long.valueOf throws NumberFormatException for an id that is null or not a whole number,
        // before any query runs.
        return database.one(SELECT + "WHERE id = ?", PortfolioPlanPersistence::plan, Long.valueOf(planId));
    }

    /**
     * The plans the user may open, by their ids: every plan for a user who may view or edit plans, else none.
     */
    public Map<String, IPlan> listPlansWithPermission(final UserData user) throws PersistenceException
    {
        // Admin alone does not count here: a user holding only Admin gets an empty map.
        if (Collections.disjoint(permissionPersistence.getPermissionNames(user), Sets.newHashSet(PluginPermission.FullEditor.name(),
                PluginPermission.NonPublishingEditor.name(), PluginPermission.Viewer.name())))
        {
            return Maps.newHashMap();
        }
        // A linked map keeps the id order the query returns.
        final Map<String, IPlan> plans = Maps.newLinkedHashMap();
        for (final IPlan plan : database.list(SELECT + "ORDER BY id", PortfolioPlanPersistence::plan))
        {
            plans.put(plan.getId(), plan);
        }
        return plans;
    }

    public List<String> listAllAvailablePlanIds() throws PersistenceException
    {
        return database.list("SELECT id FROM ao_a415df_plan ORDER BY id", rs -> rs.getString(1));
    }

    private static IPlan plan(final java.sql.ResultSet rs) throws java.sql.SQLException
    {
        // getDouble gives 0 when hours_per_day is null.
        return new IPlan.Impl(rs.getString(1), rs.getString(2), rs.getString(3), rs.getDouble(4));
    }
}
