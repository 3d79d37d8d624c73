// Stand-in for the issue tracker's API: a plug-in's jql-function module as the host gives it to its function.
package com.atlassian.jira.plugin.jql.function;

import com.atlassian.jira.util.I18nHelper;

public interface JqlFunctionModuleDescriptor
{
    /**
     * The texts of the host and of the plug-in's i18n resources, in the searching user's locale.
     */
    I18nHelper getI18nBean();
}
