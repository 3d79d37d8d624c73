/*
 * Contract for producing a float availability for a resource, chosen by its index.
 */
package com.atlassian.rm.jpo.schedulingx.experiment;

public interface AvailabilityGenerator {

    float generateAvailability(int resourceIndex);
}
