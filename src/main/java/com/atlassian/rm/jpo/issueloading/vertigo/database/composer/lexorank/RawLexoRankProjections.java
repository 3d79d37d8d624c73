/*
 * Supplies the fixed, unqualified column paths "lexorank_actual" and "lexorank_original"; the
 * paths are static, so every instance returns the same two objects.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.lexorank;

import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.StringPath;

public class RawLexoRankProjections implements LexoRankProjections
{
    private static final String PREFIX = "lexorank_";

    private static final StringPath ACTUAL = Expressions.stringPath(PREFIX + "actual");
    private static final StringPath ORIGINAL = Expressions.stringPath(PREFIX + "original");

    @Override
    public StringPath actual()
    {
        return ACTUAL;
    }

    @Override
    public StringPath original()
    {
        return ORIGINAL;
    }
}
