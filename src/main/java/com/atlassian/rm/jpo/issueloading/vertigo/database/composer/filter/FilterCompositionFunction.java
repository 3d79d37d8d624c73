/*
 * Lets QueryFilterComposer call any filter interface through one generic loop. A method reference
 * such as InnerBacklogQueryFilter::composeInnerBacklogQueryFilter fits it, with the filter
 * instance as first argument.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.filter;

import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.google.common.base.Optional;
import com.querydsl.core.types.dsl.BooleanExpression;

@FunctionalInterface
interface FilterCompositionFunction<T, U> {
    Optional<BooleanExpression> compose(T filterComposer, U baseQuery,
                                        IssueQueryDataConfiguration issueQueryDataConfiguration,
                                        IssueQueryFilter issueQueryFilter);
}
