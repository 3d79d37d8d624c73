// Stand-in for the agile add-on's API: which boards to list.
package com.atlassian.greenhopper.service.rapid.view;

public class RapidViewQuery
{
    private final String partialName;

    private RapidViewQuery(final String partialName)
    {
        this.partialName = partialName;
    }

    public String getPartialName()
    {
        return partialName;
    }

    public static class Builder
    {
        private String partialName;

        public Builder partialName(final String partialName)
        {
            this.partialName = partialName;
            return this;
        }

        public RapidViewQuery build()
        {
            return new RapidViewQuery(partialName);
        }
    }
}
