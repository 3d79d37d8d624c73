/*
 * Outcomes of the parent field edit check; EDITABLE means no obstacle.
 */
package com.atlassian.rm.jpo.customfields.parent.visibility;

public enum ParentFieldEditableReason
{
    EDITABLE, PLUGIN_LICENSE_ERROR, TOP_OF_HIERARCHY, SUBTASK_LINK_SHOULD_BE_USED
}
