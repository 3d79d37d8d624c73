/*
 * Chooses between two path suppliers row by row: if the tuple accessor finds a non-null value
 * under the first supplier's path, that path is returned, otherwise the second one, acting like a
 * COALESCE over column paths.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor;

import com.querydsl.core.types.Path;

import java.util.function.Supplier;

class CoalescePathSupplier<T, U extends Path<T>> implements Supplier<U>
{
    private final PathSupplierTupleAccessor tupleAccessor;
    private final Supplier<U> supplierA;
    private final Supplier<U> supplierB;

    CoalescePathSupplier(PathSupplierTupleAccessor tupleAccessor, Supplier<U> supplierA, Supplier<U> supplierB)
    {
        this.tupleAccessor = tupleAccessor;
        this.supplierA = supplierA;
        this.supplierB = supplierB;
    }

    @Override
    public U get()
    {
        if (tupleAccessor.get(supplierA) != null)
        {
            return supplierA.get();
        }
        return supplierB.get();
    }
}
