/*
 * Collects sprint ids for the issues matched by a query, through the agile add-on's
 * IssueDataService.findOverrideSecurity. The matches are fed into a SprintIdCallback built from
 * the sprint custom field. The result handler runs the call, and the ids are then read back from
 * the callback, so the callback, not the handler, carries the answer.
 */
package com.atlassian.rm.common.bridges.agile.sprints;

import com.atlassian.greenhopper.service.ServiceResult;
import com.atlassian.greenhopper.service.issue.IssueDataService;
import com.atlassian.greenhopper.service.issue.callback.SprintIdCallback;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.query.Query;
import com.atlassian.rm.common.bridges.agile.AgileNotAvailableException;
import com.atlassian.rm.common.bridges.agile.AgileServiceOutcomeException;
import com.atlassian.rm.common.bridges.agile.common.service.UnsafeBundleServiceServiceResultHandler;
import com.atlassian.rm.common.bridges.agile.service.AgileIssueDataServiceBridge;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.common.bridges.agile.sprints.AgileIssueDataServiceBridge812")
@SupportedVersions (all = true)
public class AgileIssueDataServiceBridge812 implements AgileIssueDataServiceBridge
{
    // Passed to the handler together with the other constructor string to identify the service.
    private static final String ISSUE_DATA_SERVICE_COMPONENT_NAME = "issueDataServiceImpl";

    private final UnsafeBundleServiceServiceResultHandler issueDataServiceResultHandler;

    @Autowired
    public AgileIssueDataServiceBridge812(final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        issueDataServiceResultHandler = new UnsafeBundleServiceServiceResultHandler(bundleServiceAccessorProvider,
                "com.pyxis.greenhopper.jira", ISSUE_DATA_SERVICE_COMPONENT_NAME);
    }

    @Override
    public Set<Long> findSprintIdsOverrideSecurity(final ApplicationUser user, final Query query, final CustomField sprintCustomField)
    throws AgileNotAvailableException, AgileServiceOutcomeException
    {
        // Created before the action so that the anonymous class can capture it and the collected
        // ids outlive the service call.
        final SprintIdCallback callback = new SprintIdCallback(sprintCustomField, false);
        // The variable uses the raw Action type, so the generic arguments on the right are not
        // carried over to it.
        UnsafeBundleServiceServiceResultHandler.Action action = new UnsafeBundleServiceServiceResultHandler.Action<IssueDataService, ServiceResult>()
        {
            @Override
            public ServiceResult getServiceResult(final IssueDataService issueDataService)
            {
                return issueDataService.findOverrideSecurity(user, query, callback);
            }
        };

        // The ServiceResult is not returned to the caller. If perform throws, the method exits
        // before the callback is read.
        issueDataServiceResultHandler.perform(action);

        // Read only after perform has returned, so the set reflects the completed call.
        return callback.getSprintIds();
    }
}
