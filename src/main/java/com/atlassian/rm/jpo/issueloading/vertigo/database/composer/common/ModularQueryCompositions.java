/*
 * Combines several query pieces so callers can treat them as one. apply runs every piece against
 * the same query in constructor order. The projection and group-by getters concatenate each
 * piece's lists in that same order, so positions in the combined list follow the argument order.
 * The ForQuery variants turn those lists into arrays for varargs calls. generateOrderSpecifiers
 * flattens order-by providers the same way.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common;

import com.google.common.collect.Lists;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.sql.SQLQuery;

import java.util.List;

/**
 * A composite class implementing the composite pattern.
 */
public class ModularQueryCompositions<T> implements ModularQueryComposition<T> {

    /**
     * The varargs array is kept as given; a constructor call with no arguments yields a
     * composition that changes nothing and projects nothing.
     */
    private final ModularQueryComposition<T>[] compositions;

    public ModularQueryCompositions(final ModularQueryComposition<T>... compositions) {
        this.compositions = compositions;
    }

    @Override
    public void apply(final SQLQuery<T> master) {
        // Order matters because each piece mutates the shared query, so a later piece works on a
        // query that already carries what earlier pieces added.
        for (final ModularQueryComposition<T> composition : compositions) {
            composition.apply(master);
        }
    }

    @Override
    public List<Expression<?>> getProjectionExpressions() {
        final List<Expression<?>> expressions = Lists.newArrayList();
        for (final ModularQueryComposition<T> composition : compositions) {
            expressions.addAll(composition.getProjectionExpressions());
        }
        return expressions;
    }

    /**
     * Rebuilds the combined list on each call, so every call returns a fresh array whose order
     * matches getProjectionExpressions.
     */
    public Expression<?>[] getProjectionExpressionsForQuery() {
        final List<Expression<?>> expressionList = getProjectionExpressions();
        return expressionList.toArray(new Expression[expressionList.size()]);
    }

    @Override
    public List<Expression<?>> getGroupByExpressions() {
        final List<Expression<?>> expressions = Lists.newArrayList();
        for (final ModularQueryComposition<T> composition : compositions) {
            expressions.addAll(composition.getGroupByExpressions());
        }
        return expressions;
    }

    public Expression<?>[] getGroupByExpressionsForQuery() {
        final List<Expression<?>> expressionList = getGroupByExpressions();
        return expressionList.toArray(new Expression[expressionList.size()]);
    }

    /**
     * Uses only its arguments, not the held compositions. Specifiers are concatenated in argument
     * order, so the first provider's terms take precedence in the resulting ORDER BY, and no
     * providers gives an empty array.
     */
    public OrderSpecifier<?>[] generateOrderSpecifiers(OrderSpecifierProvider... orderSpecifierProviders) {
        List<OrderSpecifier<?>> orderSpecifiers = Lists.newArrayList();

        for (OrderSpecifierProvider orderSpecifierProvider : orderSpecifierProviders) {
            orderSpecifiers.addAll(orderSpecifierProvider.getOrderBySpecifiers());
        }
        return orderSpecifiers.toArray(new OrderSpecifier<?>[orderSpecifiers.size()]);
    }
}
