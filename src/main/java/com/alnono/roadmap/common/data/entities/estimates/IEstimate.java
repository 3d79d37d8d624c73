package com.alnono.roadmap.common.data.entities.estimates;

/**
 * An estimate of a work item, in its plan's unit: for one stage, or (stage id null) for the item as a whole. The
 * original estimate is the one first given; it may be null.
 */
public interface IEstimate
{
    /**
     * Null for the estimate of the item as a whole, which is the only row
     * PortfolioEstimatePersistence.setEstimate writes.
     */
    String getStageId();

    Double getEstimate();

    Double getOriginalEstimate();

    /**
     * The values are boxed Doubles, so a missing estimate stays null rather than reading as 0.
     */
    class Impl implements IEstimate
    {
        private final String stageId;
        private final Double estimate;
        private final Double originalEstimate;

        public Impl(final String stageId, final Double estimate, final Double originalEstimate)
        {
            this.stageId = stageId;
            this.estimate = estimate;
            this.originalEstimate = originalEstimate;
        }

        @Override
        public String getStageId()
        {
            return stageId;
        }

        @Override
        public Double getEstimate()
        {
            return estimate;
        }

        @Override
        public Double getOriginalEstimate()
        {
            return originalEstimate;
        }
    }
}
