/*
 * Re-roots a pair of issue link columns onto a given path builder, resolving each column by the
 * name of the wrapped projection's path.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.PathBuilder;
import com.querydsl.core.types.dsl.SimplePath;

class TransformedIssueLinkProjections implements IssueLinkProjections
{
    private final PathBuilder<Tuple> pathBuilder;

    private final IssueLinkProjections issueLinkProjections;

    TransformedIssueLinkProjections(final PathBuilder<Tuple> pathBuilder,
                                    final IssueLinkProjections issueLinkProjections)
    {
        this.pathBuilder = pathBuilder;
        this.issueLinkProjections = issueLinkProjections;
    }


    @Override
    public SimplePath<Long[]> linkTo()
    {
        // Builds a new path on every call rather than caching it, asking the wrapped projection
        // again each time.
        return pathBuilder.get(issueLinkProjections.linkTo());
    }

    @Override
    public SimplePath<Long[]> linkType()
    {
        return pathBuilder.get(issueLinkProjections.linkType());
    }



}
