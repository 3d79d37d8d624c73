package com.alnono.roadmap.jira.common.components.extension.issues.search;

import com.alnono.roadmap.common.extensions.workitems.IIssueRequest;
import com.atlassian.jira.user.ApplicationUser;

/**
 * A search for issues, run as a user of the host, whose issues' addresses start with the host's base URL.
 */
public interface IJiraIssueRequest extends IIssueRequest
{
    /**
     * Searches and permission checks for the request run as this user.
     */
    ApplicationUser getUser();

    /**
     * Issue addresses are this value followed by /browse/ and the key.
     */
    String getBaseUrl();
}
