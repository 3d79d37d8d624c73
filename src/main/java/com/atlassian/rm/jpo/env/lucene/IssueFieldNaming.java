package com.atlassian.rm.jpo.env.lucene;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The names of the issue index fields in the running environment.
 */
@Component ("com.atlassian.rm.jpo.env.lucene.IssueFieldNaming")
public class IssueFieldNaming
{
    // Nothing is cached here. Each get() is a fresh factory call, and IssueIndexGenerator calls it
    // once per field written.
    private final EnvironmentIssueFieldNamingFactory namingFactory;

    @Autowired
    public IssueFieldNaming(final EnvironmentIssueFieldNamingFactory namingFactory)
    {
        this.namingFactory = namingFactory;
    }

    /**
     * The field names, read anew on each call; no plan's custom fields are named.
     */
    public IssueFieldNamingDefinition get()
    {
        return namingFactory.create(Collections.<Long, List<Long>>emptyMap());
    }
}
