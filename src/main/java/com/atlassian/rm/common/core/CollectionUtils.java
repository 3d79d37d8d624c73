package com.atlassian.rm.common.core;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Collection transformations whose item transformer may throw a checked exception.
 */
public final class CollectionUtils
{
    private CollectionUtils()
    {
    }

    /**
     * Lets transformList pass on a checked exception E, which Guava's Function cannot throw.
     */
    public interface ItemTransformer<F, T, E extends Exception>
    {
        T transform(F input) throws E;
    }

    /**
     * Transforms, in order, the items the filter accepts (all items without a filter).
     */
    public static <F, T, E extends Exception> List<T> transformList(final Collection<F> input,
                                                                    final ItemTransformer<F, T, E> transformer,
                                                                    final Optional<? extends Predicate<F>> filter) throws E
    {
        final List<T> result = Lists.newArrayList();
        for (final F item : input)
        {
            // An absent filter accepts every item; the transformer runs only on accepted items, in
            // input order.
            if (!filter.isPresent() || filter.get().apply(item))
            {
                // The first exception stops the loop and leaves no partial result.
                result.add(transformer.transform(item));
            }
        }
        return result;
    }

    /**
     * Maps each value by the key the function gives; a later value with the same key wins.
     */
    public static <K, V> Map<K, V> transformGenericCollectionToMap(final Collection<V> values, final Function<V, K> keyFunction)
    {
        // A HashMap: the result order is not the input order, and a null key is allowed.
        final Map<K, V> result = Maps.newHashMap();
        for (final V value : values)
        {
            // A later value overwrites an earlier one with the same key: a1, a2 keyed by letter
            // give {a: a2}.
            result.put(keyFunction.apply(value), value);
        }
        return result;
    }
}
