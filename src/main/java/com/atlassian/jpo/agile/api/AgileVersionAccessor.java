/*
 * Reports the installed Agile plugin's version by reading the plugin registered under
 * "com.pyxis.greenhopper.jira" on each call. Version strings of the form number-breakit-number are
 * rewritten before parsing, and all others are parsed as given.
 */
package com.atlassian.jpo.agile.api;

import com.atlassian.rm.common.bridges.api.ApiVersionAccessor;
import com.atlassian.rm.common.bridges.api.Version;
import com.atlassian.rm.common.bridges.api.VersionNotAvailableException;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AgileVersionAccessor implements ApiVersionAccessor
{
    /**
     * Matches one to three dot-separated numeric parts followed by "-breakit-" and digits; group 1
     * captures only the numeric parts.
     */
    private static final Pattern PATTERN = Pattern.compile("^(\\d+(\\.\\d+)?(\\.\\d+)?)-breakit-\\d+$");
    private static final int VERSION_GROUP = 1;
    private final PluginAccessor pluginAccessor;

    @Autowired
    public AgileVersionAccessor(final PluginAccessor pluginAccessor) {
        this.pluginAccessor = pluginAccessor;
    }

    @Override
    public Version getVersion() throws VersionNotAvailableException {
        Plugin agilePlugin = pluginAccessor.getPlugin("com.pyxis.greenhopper.jira");
        // A missing plugin is reported as VersionNotAvailableException carrying the plugin key,
        // never as a null version.
        if (agilePlugin == null) {
            throw new VersionNotAvailableException("com.pyxis.greenhopper.jira");
        }

        String versionString = agilePlugin.getPluginInformation().getVersion();
        Matcher matcher = PATTERN.matcher(versionString);
        if (matcher.matches()) {
            return new Version(matcher.group(VERSION_GROUP) + ".999");
        } else {
            return new Version(versionString);
        }
    }
}
