/*
 * Assembles a JiraVersionUpdateRequest for one version id, starting every field undefined so that
 * only the fields set here are applied. Each setter replaces its field and returns the builder for
 * chaining. build can be called more than once, and each call makes a new request from the current
 * fields.
 */
package com.atlassian.rm.jpo.env.projects.data;

import com.atlassian.rm.common.basics.ValueField;

public final class JiraVersionUpdateRequestBuilder
{
    private final long versionId;
    /**
     * Undefined rather than absent, so an unset title leaves the version's title alone instead of
     * clearing it.
     */
    private ValueField<String> title = ValueField.createUndefined();
    private ValueField<String> description = ValueField.createUndefined();
    private ValueField<Long> startDate = ValueField.createUndefined();
    private ValueField<Long> endDate = ValueField.createUndefined();

    private JiraVersionUpdateRequestBuilder(final long versionId)
    {
        this.versionId = versionId;
    }

    public static JiraVersionUpdateRequestBuilder builder(final long versionId)
    {
        return new JiraVersionUpdateRequestBuilder(versionId);
    }

    public JiraVersionUpdateRequestBuilder setTitle(final ValueField<String> title)
    {
        this.title = title;
        return this;
    }

    public JiraVersionUpdateRequestBuilder setDescription(final ValueField<String> description)
    {
        this.description = description;
        return this;
    }

    public JiraVersionUpdateRequestBuilder setStartDate(final ValueField<Long> startDate)
    {
        this.startDate = startDate;
        return this;
    }

    public JiraVersionUpdateRequestBuilder setEndDate(final ValueField<Long> endDate)
    {
        this.endDate = endDate;
        return this;
    }

    /**
     * For example, builder(7) with only a defined title gives a request whose hasDefinedProperties
     * is true while the other three fields stay undefined.
     */
    public JiraVersionUpdateRequest build()
    {
        return new JiraVersionUpdateRequest(versionId, title, description, startDate, endDate);
    }
}
