/*
 * Decides whether the parent field of an issue can be shown or edited. It combines a licence
 * check, the issue's sub-task flag, the epic link state and hierarchy rules on issue type ids.
 * Viewability and edit accessibility each chain these checks with short-circuiting, so later
 * checks, such as the hierarchy lookups, run only when the earlier ones pass. The edit rules
 * differ from the view rules: the epic link and parent consistency play no part in edit
 * accessibility, while top-of-hierarchy does. isParentEditable reduces the edit reason to a
 * boolean.
 */
package com.atlassian.rm.jpo.customfields.parent.visibility;

import com.atlassian.jira.issue.Issue;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.env.license.EnvironmentLicenseService;
import com.atlassian.rm.jpo.core.hierarchy.HierarchyService;
import com.atlassian.rm.jpo.customfields.parent.issue.IssueEpicLinkService;
import com.atlassian.rm.jpo.env.issues.SimpleIssueAttributes;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.customfields.parent.visibility.ParentFieldVisibilityService")
public class ParentFieldVisibilityService
{
    private final HierarchyService hierarchyService;
    private final IssueEpicLinkService issueEpicLinkService;
    private final EnvironmentLicenseService environmentLicenseService;

    @Autowired
    public ParentFieldVisibilityService(final HierarchyService hierarchyService,
                                        final IssueEpicLinkService issueEpicLinkService,
                                        final EnvironmentLicenseService environmentLicenseService)
    {
        this.hierarchyService = hierarchyService;
        this.issueEpicLinkService = issueEpicLinkService;
        this.environmentLicenseService = environmentLicenseService;
    }

    public boolean isParentViewable(final Issue child, final SimpleIssueAttributes parent) throws Exception
    {
        // the field is viewable when:
        // - the plugin is sufficiently licensed
        // - the issue is not a sub-task
        // - the parent is consistent with the hierarchy
        // - the Epic link is not set
        return isPluginLicensed() && !isParentManagedBySubTaskLink(child) && !isEpicLinkSet(child) && isConsistentWithHierarchy(child, parent);
    }

    public boolean isParentEditable(final Issue issue) throws Exception
    {
        return getParentFieldEditAccessibility(issue) == ParentFieldEditableReason.EDITABLE;
    }

    public ParentFieldEditableReason getParentFieldEditAccessibility(final Issue child) throws Exception
    {
        // The field is editable when
        // - the plugin is sufficiently licensed
        // - the issue is not a sub-task
        // - the issue is not at the top of the hierarchy

        if (!isPluginLicensed())
        {
            return ParentFieldEditableReason.PLUGIN_LICENSE_ERROR;
        }
        else if (isParentManagedBySubTaskLink(child))
        {
            return ParentFieldEditableReason.SUBTASK_LINK_SHOULD_BE_USED;
        }
        else if (isAtTopOfHierarchy(child))
        {
            return ParentFieldEditableReason.TOP_OF_HIERARCHY;
        }
        else
        {
            return ParentFieldEditableReason.EDITABLE;
        }
    }

    public boolean isConsistentWithHierarchy(final Issue nonSubTaskChild,
                                             final SimpleIssueAttributes nonSubTaskParent)
            throws Exception
    {
        // Only the issue type ids are compared, each passed with a false flag; the issues' other
        // fields are ignored.
        return hierarchyService.isValidParentRelationship(nonSubTaskChild.getIssueTypeId(),
                                                             false,
                                                             nonSubTaskParent.getIssueTypeId(),
                                                             false);
    }

    public boolean isPluginLicensed() throws EnvironmentServiceException
    {
        // Any EnvironmentServiceException propagates to the view and edit checks.
        return environmentLicenseService.isLicensed();
    }

    public boolean isParentManagedBySubTaskLink(final Issue child)
    {
        // This is true exactly when the issue is a sub-task. Editing then reports
        // SUBTASK_LINK_SHOULD_BE_USED, and the field is hidden.
        return child.isSubTask();
    }

    public boolean isAtTopOfHierarchy(final Issue issue) throws Exception
    {
        // This decides by issue type id alone, so every issue of a top-level type gets
        // TOP_OF_HIERARCHY.
        return hierarchyService.isAtTopOfHierarchy(issue.getIssueTypeId());
    }

    public boolean isEpicLinkSet(final Issue child)
    {
        // When the epic link is set, the parent field is hidden, though it may still be editable.
        return issueEpicLinkService.isEpicLinkSet(child);
    }

}
