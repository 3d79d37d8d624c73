/*
 * Re-roots another LexoRankProjections' column names under a path builder, so the same rank
 * columns can be addressed through that builder's alias, for example when the composed query is
 * wrapped as a subquery.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.lexorank;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.PathBuilder;
import com.querydsl.core.types.dsl.StringPath;

public class TransformedLexoRankProjections implements LexoRankProjections
{
    private final PathBuilder<Tuple> pathBuilder;
    private final LexoRankProjections lexoRankProjections;

    public TransformedLexoRankProjections(PathBuilder<Tuple> pathBuilder, LexoRankProjections lexoRankProjections)
    {
        this.pathBuilder = pathBuilder;
        this.lexoRankProjections = lexoRankProjections;
    }

    @Override
    public StringPath actual()
    {
        // The delegate path supplies only the column name; the returned path is qualified by the
        // builder's root.
        return pathBuilder.get(lexoRankProjections.actual());
    }

    @Override
    public StringPath original()
    {
        return pathBuilder.get(lexoRankProjections.original());
    }
}
