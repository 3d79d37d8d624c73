/*
 * Decides whether a guarded web fragment is shown by asking the injected permission handler for
 * the Viewer permission on each shouldDisplay call. An exception thrown by the check is logged at
 * WARN level and turns into false, so errors hide the fragment rather than escape to the caller.
 */
package com.alnono.plugins.jira.conditions;

import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.web.Condition;
import com.atlassian.pocketknife.api.logging.Log;
import com.alnono.roadmap.common.permissions.PluginPermission;
import com.alnono.roadmap.common.permissions.PluginPermissions;

import java.util.Map;

public class PluginReaderAccessCondition implements Condition {
    private static final Log LOGGER = Log.with(PluginReaderAccessCondition.class);

    private final PluginPermissions pluginPermissionHandler;

    public PluginReaderAccessCondition(PluginPermissions pluginPermissionHandler) {
        this.pluginPermissionHandler = pluginPermissionHandler;
    }

    /**
     * Ignores descriptor parameters, because the outcome depends only on the permission handler.
     */
    @Override
    public void init(Map<String, String> conditionParameters) throws PluginParseException {

    }

    @Override
    public boolean shouldDisplay(Map<String, Object> context) {
        try {
            return pluginPermissionHandler.check(PluginPermission.Viewer);
        } catch (Exception e) {
            LOGGER.exception(e, Log.LogLevel.WARN);
            return false;
        }
    }
}
