package com.alnono.roadmap.common.extensions.workitems;

/**
 * What a plan reads of a linked issue for its progress: the time logged in work logs, the status, and the issue's
 * original and remaining estimates and time spent (seconds; null where there is none).
 */
public class IssueInfo
{
    /**
     * All five are boxed, so null stays distinct from zero seconds.
     */
    private final Long loggedTime;
    private final StatusData status;
    private final Long originalEstimate;
    private final Long remainingEstimate;
    private final Long timeSpent;

    public IssueInfo(final Long loggedTime, final StatusData status, final Long originalEstimate, final Long remainingEstimate, final Long timeSpent)
    {
        this.loggedTime = loggedTime;
        this.status = status;
        this.originalEstimate = originalEstimate;
        this.remainingEstimate = remainingEstimate;
        this.timeSpent = timeSpent;
    }

    @Override
    public String toString()
    {
        // Null values print as "null".
        return "IssueInfo{status=" + status + ", logged=" + loggedTime + ", original=" + originalEstimate + ", remaining=" + remainingEstimate
                + ", spent=" + timeSpent + "}";
    }
}
