/*
 * Checks PlanPermissionService.hasPermissionsForAllEntities against rows in the PERMISSION table,
 * in a host launched once for the whole class. startWithPlans creates a user with a random name
 * and a group holding that user, and logs the user in. It then makes four plans and writes grant
 * rows for three of them. stop closes the launcher after all tests.
 */
package com.atlassian.rm.jpo.core.permissions;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.util.UserManager;
import com.google.common.collect.ImmutableSet;

import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.host.Launcher;
import standin.host.jira.Sql;

import static com.atlassian.rm.jpo.api.permissions.data.Permission.EDIT;
import static com.atlassian.rm.jpo.api.permissions.data.Permission.VIEW;
import static org.assertj.core.api.Assertions.assertThat;

/**
 * The permissions on plans from table PERMISSION (schema standin_test): an open plan, one the user may edit, one
 * the user's group may see, one another user may edit.
 */
public class PlanPermissionsInHostTest
{
    private static Launcher launcher;
    private static PlanPermissionService permissions;
    private static long open;
    private static long editable;
    private static long viewableByGroup;
    private static long othersPlan;

    @BeforeClass
    public static void startWithPlans()
    {
        System.setProperty("standin.db.schema", "standin_test");
        launcher = new Launcher();
        launcher.start();
        // An eight-character random suffix, such as "u1a2b3c4", keeps this user and its group
        // apart from rows left in the same schema by earlier runs.
        final String name = "u" + UUID.randomUUID().toString().substring(0, 8);
        Sql.update("INSERT INTO app_user (user_key, lower_user_name) VALUES (?, ?)", name, name);
        Sql.update("INSERT INTO cwd_user (user_name, lower_user_name) VALUES (?, ?)", name, name);
        Sql.update("INSERT INTO cwd_group (group_name, lower_group_name) VALUES (?, ?)", name + "-group", name + "-group");
        Sql.update("INSERT INTO cwd_membership (lower_parent_name, lower_child_name) VALUES (?, ?)", name + "-group", name);
        // Logs the new user in before any check, so the grants to this user and to its group
        // apply.
        launcher.getBean(JiraAuthenticationContext.class).setLoggedInUser(launcher.getBean(UserManager.class).getUserByName(name));
        permissions = launcher.getBean(PlanPermissionService.class);
        open = plan();
        editable = plan();
        grant(editable, "USER", name, "EDIT");
        viewableByGroup = plan();
        grant(viewableByGroup, "GROUP", name + "-group", "VIEW");
        othersPlan = plan();
        // The holder is a user name with "-other" appended, for whom no user row exists; the grant
        // only gives othersPlan a row that the logged-in user doesn't match.
        grant(othersPlan, "USER", name + "-other", "EDIT");
    }

    @AfterClass
    public static void stop()
    {
        launcher.close();
    }

    private static long plan()
    {
        return Sql.insert("INSERT INTO \"AO_D9132D_PLAN\" (\"TITLE\") VALUES ('Permissions') RETURNING \"ID\"");
    }

    private static void grant(final long plan, final String holderType, final String holder, final String permission)
    {
        // Each row ties a PLAN entity id to a holder type (USER or GROUP), a holder key and one
        // permission name.
        Sql.update("INSERT INTO \"AO_D9132D_PERMISSION\" (\"ENTITY_TYPE\", \"ENTITY_ID\", \"HOLDER_TYPE\", \"HOLDER_KEY\", \"PERMISSION\") "
                + "VALUES ('PLAN', ?, ?, ?, ?)", plan, holderType, holder, permission);
    }

    @Test
    public void aUserHoldsWhatTheRowsGrantToTheUserOrTheUsersGroupsOnAnOpenPlanEverything()
    {
        // The open plan has no rows and grants both VIEW and EDIT. The group's VIEW row gives VIEW
        // but not EDIT. A set is true only if every plan in it passes, so including othersPlan
        // makes the last check false.
        assertThat(permissions.hasPermissionsForAllEntities(ImmutableSet.of(open), VIEW, EDIT)).isTrue();
        assertThat(permissions.hasPermissionsForAllEntities(ImmutableSet.of(editable), VIEW, EDIT)).isTrue();
        assertThat(permissions.hasPermissionsForAllEntities(ImmutableSet.of(viewableByGroup), VIEW)).isTrue();
        assertThat(permissions.hasPermissionsForAllEntities(ImmutableSet.of(viewableByGroup), VIEW, EDIT)).isFalse();
        assertThat(permissions.hasPermissionsForAllEntities(ImmutableSet.of(othersPlan), VIEW)).isFalse();
        assertThat(permissions.hasPermissionsForAllEntities(ImmutableSet.of(open, editable, othersPlan), VIEW)).isFalse();
    }
}
