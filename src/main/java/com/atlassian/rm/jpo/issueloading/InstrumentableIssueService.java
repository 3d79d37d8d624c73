package com.atlassian.rm.jpo.issueloading;

import com.atlassian.rm.jpo.basics.scenario.Scenario;

/**
 * Interface for issue services allowing to expose additional statistics for the instrumentation framework. Services
 * that wish to make collected data accessible need to implement this interface.
 */
public interface InstrumentableIssueService {

    /**
     * Get the statistics collected by this service
     *
     * @param queryData preferences related data for the planning request
     * @param filter filter parameters for this planning request
     */
    InstrumentationStatistics getAdditionalInstrumentationStatistics(Scenario scenario,
                                                                     IssueQueryDataConfiguration queryData,
                                                                     IssueQueryFilter filter)
            throws Exception;

}
