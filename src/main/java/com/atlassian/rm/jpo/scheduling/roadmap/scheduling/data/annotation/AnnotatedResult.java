/*
 * Pairs a result with the warnings gathered while producing it. A Builder collects warnings first,
 * and build wraps the given result with an immutable copy of them, so warnings added to the
 * builder later do not reach results already built.
 */
package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.data.annotation;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Set;

import javax.annotation.concurrent.Immutable;

/**
 * A result together with the warnings found while creating it.
 */
@Immutable
public class AnnotatedResult<T>
{
    private final T result;
    private final Set<IScheduleWarning> warnings;

    private AnnotatedResult(final T result, final Set<IScheduleWarning> warnings)
    {
        this.result = result;
        // ImmutableSet.copyOf takes a snapshot of the builder's set and rejects null elements.
        this.warnings = ImmutableSet.copyOf(warnings);
    }

    public T getResult()
    {
        return result;
    }

    public Set<IScheduleWarning> getWarnings()
    {
        return warnings;
    }

    @Override
    public String toString()
    {
        return "AnnotatedResult [result=" + result + ", warnings=" + warnings + "]";
    }

    /**
     * Collects warnings until the result is known.
     */
    public static class Builder<T>
    {
        /**
         * Equal warnings collapse in this set, so adding the same warning class and type for one
         * item twice keeps one entry.
         */
        private final Set<IScheduleWarning> warnings = Sets.newHashSet();

        public Builder<T> addWarning(final IScheduleWarning warning)
        {
            warnings.add(warning);
            return this;
        }

        public AnnotatedResult<T> build(final T result)
        {
            return new AnnotatedResult<T>(result, warnings);
        }
    }
}
