/*
 * Decides whether a guarded web fragment is shown by passing FullEditor and NonPublishingEditor to
 * the permission handler's checkOr on each shouldDisplay call. Admin and Viewer are not among the
 * permissions passed here. Any exception from the check is logged at WARN level and yields false.
 */
package com.alnono.plugins.jira.conditions;

import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.web.Condition;
import com.atlassian.pocketknife.api.logging.Log;
import com.alnono.roadmap.common.permissions.PluginPermission;
import com.alnono.roadmap.common.permissions.PluginPermissions;

import java.util.Map;

public class PluginUserAccessCondition implements Condition {
    private static final Log LOGGER = Log.with(PluginUserAccessCondition.class);

    private final PluginPermissions pluginPermissionHandler;

    public PluginUserAccessCondition(PluginPermissions pluginPermissionHandler) {
        this.pluginPermissionHandler = pluginPermissionHandler;
    }

    /**
     * Descriptor parameters are ignored, because the permission handler alone drives the result.
     */
    @Override
    public void init(Map<String, String> conditionParameters) throws PluginParseException {

    }

    @Override
    public boolean shouldDisplay(Map<String, Object> context) {
        try {
            return pluginPermissionHandler.checkOr(PluginPermission.FullEditor, PluginPermission.NonPublishingEditor);
        } catch (Exception e) {
            LOGGER.exception(e, Log.LogLevel.WARN);
            return false;
        }
    }
}
