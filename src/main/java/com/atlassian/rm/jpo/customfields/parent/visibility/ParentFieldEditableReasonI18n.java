/*
 * Turns a ParentFieldEditableReason into a localised explanation through the injected I18nHelper.
 * This is meant for showing why the parent field cannot be edited.
 */
package com.atlassian.rm.jpo.customfields.parent.visibility;

import com.atlassian.jira.util.I18nHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.customfields.parent.visibility.ParentFieldEditableReasonI18n")
public class ParentFieldEditableReasonI18n
{
    private final I18nHelper i18n;

    @Autowired
    public ParentFieldEditableReasonI18n(final I18nHelper i18n)
    {
        this.i18n = i18n;
    }

    public String getI18nMessage(final ParentFieldEditableReason state)
    {
        // EDITABLE has no message key, so it reaches the default branch, which returns an
        // untranslated text naming the constant. A null state throws NullPointerException at the
        // switch.
        switch (state)
        {
            case PLUGIN_LICENSE_ERROR:
                return i18n.getText("rm.jpo.plugin.customfield.parent.error.license");
            case TOP_OF_HIERARCHY:
                return i18n.getText("rm.jpo.plugin.customfield.parent.error.topOfHierarchy");
            case SUBTASK_LINK_SHOULD_BE_USED:
                return i18n.getText("rm.jpo.plugin.customfield.parent.error.shouldUseSubTaskLink");
            default:
                return "No i18n string for ParentFieldEditableReason '" + state + "'";
        }
    }
}
