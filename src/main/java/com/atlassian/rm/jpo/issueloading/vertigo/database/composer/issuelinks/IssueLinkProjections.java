/*
 * Names the two Long-array columns that carry an issue's Jira link data.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks;

import com.querydsl.core.types.dsl.SimplePath;

public interface IssueLinkProjections
{
    SimplePath<Long[]> linkTo();

    SimplePath<Long[]> linkType();
}
