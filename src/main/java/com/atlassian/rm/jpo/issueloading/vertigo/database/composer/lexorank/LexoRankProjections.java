/*
 * Names the two rank output columns: the effective rank and the original rank.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.lexorank;

import com.querydsl.core.types.dsl.StringPath;

public interface LexoRankProjections
{
    StringPath actual();
    StringPath original();
}
