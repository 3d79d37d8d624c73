/*
 * Decides whether a web fragment guarded by this condition is shown by asking the injected plugin
 * permission handler for the Admin permission on each shouldDisplay call. Any exception from that
 * check is logged at WARN level and becomes false, so a failing permission lookup hides the
 * fragment instead of propagating.
 */
package com.alnono.plugins.jira.conditions;

import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.web.Condition;
import com.atlassian.pocketknife.api.logging.Log;
import com.alnono.roadmap.common.permissions.PluginPermission;
import com.alnono.roadmap.common.permissions.PluginPermissions;

import java.util.Map;

public class PluginAdminAccessCondition implements Condition {
    private static final Log LOGGER = Log.with(PluginAdminAccessCondition.class);

    private final PluginPermissions pluginPermissionHandler;

    public PluginAdminAccessCondition(PluginPermissions pluginPermissionHandler) {
        this.pluginPermissionHandler = pluginPermissionHandler;
    }

    /**
     * Reads no parameters from the module descriptor, because the decision depends only on the
     * permission handler.
     */
    @Override
    public void init(Map<String, String> conditionParameters) throws PluginParseException {

    }

    @Override
    public boolean shouldDisplay(Map<String, Object> context) {
        try {
            return pluginPermissionHandler.check(PluginPermission.Admin);
        } catch (Exception e) {
            LOGGER.exception(e, Log.LogLevel.WARN);
            return false;
        }
    }
}
