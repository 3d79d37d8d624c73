/*
 * Supplies the fixed column names for Jira link data, both typed as Long arrays.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks;

import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.SimplePath;

class RawIssueLinkProjections implements IssueLinkProjections
{

    /**
     * Shared by both names, so the columns come out as issue_links_to and issue_links_link_type.
     */
    private static final String PREFIX = "issue_links_";
    private static final SimplePath<Long[]> LINK_TO = Expressions.simplePath(Long[].class, PREFIX + "to");
    private static final SimplePath<Long[]> LINK_TYPE = Expressions.simplePath(Long[].class, PREFIX + "link_type");

    @Override
    public SimplePath<Long[]> linkTo()
    {
        return LINK_TO;
    }

    @Override
    public SimplePath<Long[]> linkType()
    {
        return LINK_TYPE;
    }
}
