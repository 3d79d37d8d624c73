/*
 * Supplies BaseSystemInformationProvider with the host's build info, request variables, global
 * permissions service, application properties, host properties and a REST key. All behaviour comes
 * from the base class, and this subclass only fixes its arguments.
 */
package com.atlassian.rm.jpo.plugin.views.common.data.system;

import com.atlassian.jira.config.properties.JiraProperties;
import com.atlassian.jira.util.BuildUtilsInfo;
import com.atlassian.jira.web.HttpServletVariables;
import com.atlassian.rm.common.env.permissions.EnvironmentGlobalPermissionsService;
import com.atlassian.rm.common.env.properties.ApplicationPropertiesAccessor;
import com.atlassian.rm.common.plugin.views.common.data.system.BaseSystemInformationProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The host as this plug-in's pages see it; the plug-in's REST module is known by the key "jpo".
 */
@Component("com.atlassian.rm.jpo.plugin.views.common.data.system.PortfolioSystemInformationProvider")
public class PortfolioSystemInformationProvider extends BaseSystemInformationProvider
{
    /**
     * This fixed value is handed to the base class as its REST key, and nothing else in this class
     * reads it.
     */
    private static final String REST_KEY = "jpo";

    /**
     * Spring injects the five collaborators, and each goes to the base constructor unchanged, in
     * the order that constructor takes them.
     */
    @Autowired
    public PortfolioSystemInformationProvider(final BuildUtilsInfo buildUtilsInfo, final HttpServletVariables httpServletVariables,
                                              final EnvironmentGlobalPermissionsService globalPermissionsService,
                                              final ApplicationPropertiesAccessor applicationPropertiesAccessor, final JiraProperties jiraProperties)
    {
        super(buildUtilsInfo, httpServletVariables, globalPermissionsService, applicationPropertiesAccessor, jiraProperties, REST_KEY);
    }
}
