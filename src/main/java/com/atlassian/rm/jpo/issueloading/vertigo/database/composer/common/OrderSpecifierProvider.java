/*
 * Supplies order-by specifiers that ModularQueryCompositions concatenates across providers.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.common;

import com.querydsl.core.types.OrderSpecifier;

import java.util.List;

public interface OrderSpecifierProvider {
    List<OrderSpecifier<?>> getOrderBySpecifiers();
}
