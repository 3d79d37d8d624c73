/*
 * Holds an immutable combination of a mutable resource, a resource type and a processing stage,
 * usable as a key whose equality covers all three.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.algo.construct.common;

import com.google.common.base.Preconditions;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.processing.IProcessingStage;
import com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.work.IResourceType;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ResourceToTypeWeightVariable implements IResourceToTypeWeightVariable {

    private final IMutableResource workResource;
    private final IResourceType resourceType;
    private final IProcessingStage processingStage;

    /**
     * All three parts are required; a null one fails at construction with a NullPointerException.
     */
    public ResourceToTypeWeightVariable(IMutableResource workResource, IResourceType resourceType, IProcessingStage stage) {
        Preconditions.checkNotNull(workResource, "work resource must not be null");
        Preconditions.checkNotNull(resourceType, "resource type must not be null");
        Preconditions.checkNotNull(stage, "stage must not be null");

        this.workResource = workResource;
        this.resourceType = resourceType;
        this.processingStage = stage;
    }

    @Override
    public IMutableResource getMutableResource() {
        return workResource;
    }

    @Override
    public IResourceType getResourceType() {
        return resourceType;
    }

    @Override
    public IProcessingStage getProcessingStage() {
        return processingStage;
    }

    @Override
    public final int hashCode() {
        // Reflection over all fields keeps hashCode consistent with equals; both are final, so
        // subclasses cannot break that pairing.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public final boolean equals(final Object obj) {
        // Two instances are equal only when every field is equal by its own equals, so the result
        // depends on how the resource, type and stage define equality.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString() {
        // Only the resource and the type appear in the text; the stage is left out.
        return "DecisionVariable [workResource=" + workResource + ", resourceType=" + resourceType + "]";
    }
}
