/*
 * Decides, for one issue field, which value to use and which original to keep. The inputs are the
 * stored value, an optional scenario value, the scenario type and a changed flag, all taken from a
 * result row. The public entry points read these inputs through a PathSupplierTupleAccessor and
 * run each present raw value through its transformation. They then pass the results to a private
 * addToBuilders, which picks a ValueOriginal pair and feeds its two halves to the value consumer
 * and the originals consumer. Fields with no scenario counterpart go through the same decision
 * with the scenario type absent and the changed flag false, so they only ever yield the stored
 * value.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor;

import com.atlassian.jpo.common.merging.ValueOriginal;
import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.google.common.base.Optional;
import com.querydsl.core.types.Path;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

abstract class IssueDescriptions
{
    /**
     * For fields stored only in the issue tracker: the stored value, when the predicate accepts
     * it, becomes the value, and the originals consumer does nothing.
     */
    static <TJiraSourceType, TTargetType> void addToBuildersWithoutScenariofication(final PathSupplierTupleAccessor tupleAccessor,
                                                                                    final Supplier<Path<TJiraSourceType>> jiraValuePath,
                                                                                    final Predicate<TJiraSourceType> jiraValueExists,
                                                                                    final Function<TJiraSourceType, TTargetType> jiraTransformation,
                                                                                    final Consumer<ValueField<TTargetType>> valueBuilderFunction)  throws DataValidationException {
        final TJiraSourceType jiraSourceValue = tupleAccessor.get(jiraValuePath);
        // The transformation runs only on values the predicate accepts, so it never sees a value
        // judged missing.
        final Optional<TTargetType> jiraTargetValue = jiraValueExists.test(jiraSourceValue) ? Optional.of(jiraTransformation.apply(jiraSourceValue)) : Optional.absent();

        addToBuilders(
                Optional.absent(),
                jiraTargetValue,
                false,
                Optional.absent(),
                valueBuilderFunction,
                (x) -> {} /*ignore originals for non scenario properties*/ );
    }

    static <TJiraSourceType, TScenarioSourceType, TTargetType> void addToBuilders(
            final PathSupplierTupleAccessor tupleAccessor,
            final Supplier<Path<TJiraSourceType>> jiraValuePath,
            final Predicate<TJiraSourceType> jiraValueExists,
            final Function<TJiraSourceType, TTargetType> jiraTransformation,
            final Supplier<Path<String>> scenarioTypePath,
            final Supplier<Path<Boolean>> scenarioChangedPath,
            final Supplier<Path<TScenarioSourceType>> scenarioValuePath,
            final Predicate<TScenarioSourceType> scenarioValueExists,
            final Function<TScenarioSourceType, TTargetType> scenarioTransformation,
            final Consumer<ValueField<TTargetType>> valueBuilderFunction,
            final Consumer<ValueField<TTargetType>> originalsBuilderFunction) throws DataValidationException {
        // A null scenario type reads as absent, which sends the field through the changed-flag
        // rules instead of the added-issue rule.
        final Optional<String> scenarioType = Optional.fromNullable(tupleAccessor.get(scenarioTypePath));
        final TJiraSourceType jiraSourceValue = tupleAccessor.get(jiraValuePath);
        final Optional<TTargetType> jiraTargetValue = jiraValueExists.test(jiraSourceValue) ? Optional.of(jiraTransformation.apply(jiraSourceValue)) : Optional.absent();
        final TScenarioSourceType scenarioSourceValue = tupleAccessor.get(scenarioValuePath);
        final Optional<TTargetType> scenarioTargetValue = scenarioValueExists.test(scenarioSourceValue) ? Optional.of(scenarioTransformation.apply(scenarioSourceValue)) : Optional.absent();
        addToBuilders(
                scenarioType,
                jiraTargetValue,
                tupleAccessor.get(scenarioChangedPath),
                scenarioTargetValue,
                valueBuilderFunction,
                originalsBuilderFunction);
    }

    private static <T> void addToBuilders(
            final Optional<String> scenarioType,
            final Optional<T> jiraValue,
            final Boolean isScenarioChanged,
            final Optional<T> scenarioValue,
            final Consumer<ValueField<T>> valueBuilderFunction,
            final Consumer<ValueField<T>> originalsBuilderFunction) throws DataValidationException
    {
        // There are three outcomes. For an issue whose scenario type is ADDED, only the scenario
        // value counts and no original is kept. Otherwise, a changed flag of TRUE takes the
        // scenario value and keeps the stored value as the original. Any other flag, null
        // included, keeps the stored value with no original. Comparing through equals keeps a null
        // type or flag from throwing.
        ValueOriginal<T> valueOriginalTuple =
                ScenarioType.ADDED.name().equals(scenarioType.orNull()) ?
                        createValueOnlyTuple(scenarioValue)
                        : createValueOriginalTuple(Boolean.TRUE.equals(isScenarioChanged), scenarioValue, jiraValue);

        valueBuilderFunction.accept(valueOriginalTuple.getValue());
        originalsBuilderFunction.accept(valueOriginalTuple.getOriginal());
    }

    /**
     * Example: changed, with scenario value 5 and stored value 3, gives value 5 and original 3.
     * Unchanged with stored value 3 gives value 3 and an undefined original. Unchanged with no
     * stored value leaves both undefined.
     */
    private static <T> ValueOriginal<T> createValueOriginalTuple(final boolean isChanged, final Optional<T> value, final Optional<T> originalValue) throws DataValidationException {
        if (isChanged)
        {
            if (value.isPresent())
            {
                return new ValueOriginal(ValueField.createDefined(value), ValueField.createDefined(originalValue));
            }
            // The value is defined but empty and the original is still recorded, so the clearing
            // of the field stays visible.
            return new ValueOriginal(ValueField.createDefined(value), ValueField.createDefined(originalValue));
        }
        else
        {
            if (originalValue.isPresent())
            {
                return new ValueOriginal(ValueField.createDefined(originalValue), ValueField.createUndefined());
            }
        }
        return new ValueOriginal(ValueField.createUndefined(), ValueField.createUndefined());
    }

    /**
     * An added issue has no stored counterpart, so the original is always undefined, and the value
     * is defined only when the scenario supplied one.
     */
    private static <T> ValueOriginal<T> createValueOnlyTuple(final Optional<T> value) throws DataValidationException
    {
        if (value.isPresent())
        {
            return new ValueOriginal(ValueField.createDefined(value), ValueField.createUndefined());
        }
        return new ValueOriginal(ValueField.createUndefined(), ValueField.createUndefined());
    }
}
