/*
 * Wraps a result row so that a field can be read by passing a supplier of its column path.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.Path;

import java.util.function.Supplier;

public class PathSupplierTupleAccessor
{
    private final Tuple tuple;

    public PathSupplierTupleAccessor(final Tuple tuple)
    {
        this.tuple = tuple;
    }

    public <T> T get(Supplier<? extends Path<T>> pathSupplier)
    {
        // The supplier is called on every read, so the path is resolved at read time.
        return tuple.get(pathSupplier.get());
    }


}
