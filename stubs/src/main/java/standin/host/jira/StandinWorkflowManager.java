// Stand-in host: one workflow for every project and issue type, linking every status of table issuestatus.
package standin.host.jira;

import com.atlassian.jira.config.StatusManager;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.WorkflowManager;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StandinWorkflowManager implements WorkflowManager
{
    private final StatusManager statusManager;

    @Autowired
    public StandinWorkflowManager(final StatusManager statusManager)
    {
        this.statusManager = statusManager;
    }

    @Override
    public JiraWorkflow getWorkflow(final Long projectId, final String issueTypeId)
    {
        // Both arguments are ignored and each call builds a fresh workflow holding all statuses,
        // unlike Jira, which picks the workflow from the project's scheme for that issue type.
        return new JiraWorkflow()
        {
            @Override
            public List<Status> getLinkedStatusObjects()
            {
                return new ArrayList<Status>(statusManager.getStatuses());
            }
        };
    }
}
