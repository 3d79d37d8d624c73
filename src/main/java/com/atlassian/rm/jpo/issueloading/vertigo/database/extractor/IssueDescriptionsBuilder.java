/*
 * Collects an issue's description fields into two parallel DefaultIssueDescriptionBuilder
 * instances, one for effective values and one for originals, all read from the same row accessor.
 * Each add overload fills in default existence checks or identity transformations, then calls
 * IssueDescriptions.addToBuilders, which decides the pair for one field. The caller's BiConsumer
 * is applied to both builders, so the same setter writes the value into one and the original into
 * the other. Callers add their fields first and call createValues and createOriginals afterwards.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor;

import com.atlassian.jpo.issue.data.DefaultIssueDescriptionBuilder;
import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.issue.IssueDescription;
import com.querydsl.core.types.Path;

import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

class IssueDescriptionsBuilder
{

    /**
     * Shared by every add call, so all fields come from one row.
     */
    private final PathSupplierTupleAccessor tupleAccessor;
    private final DefaultIssueDescriptionBuilder valuesBuilder;
    private final DefaultIssueDescriptionBuilder originalsBuilder;

    IssueDescriptionsBuilder(final PathSupplierTupleAccessor tupleAccessor)
    {
        this.tupleAccessor = tupleAccessor;
        this.valuesBuilder = new DefaultIssueDescriptionBuilder();
        this.originalsBuilder = new DefaultIssueDescriptionBuilder();
    }

    /**
     * Exposes the underlying builder for callers that set fields on it directly.
     */
    DefaultIssueDescriptionBuilder getValuesBuilder()
    {
        return valuesBuilder;
    }

    DefaultIssueDescriptionBuilder getOriginalsBuilder()
    {
        return originalsBuilder;
    }

    /**
     * Builds from whatever fields earlier calls have set on the values builder.
     */
    IssueDescription createValues() throws DataValidationException
    {
        return valuesBuilder.build();
    }

    IssueDescription createOriginals() throws DataValidationException
    {
        return originalsBuilder.build();
    }

    public <T> void add(final Supplier<Path<T>> jiraValuePath, final Supplier<Path<String>> scenarioTypePath, final Supplier<Path<Boolean>> scenarioChangedPath, final Supplier<Path<T>> scenarioValuePath, final BiConsumer<DefaultIssueDescriptionBuilder, ValueField<T>> builderFunction) throws DataValidationException
    {
        // Simplest overload: a null raw value counts as missing, and both stored and scenario
        // values are used as read, so both columns must share the field's type.
        add(jiraValuePath, t -> t != null, t -> t, scenarioTypePath, scenarioChangedPath, scenarioValuePath, t -> t != null, t -> t, builderFunction);
    }

    public <TJiraSourceType, TScenarioSourceType, TTargetType> void add(
            final Supplier<Path<TJiraSourceType>> jiraValuePath,
            final Function<TJiraSourceType, TTargetType> jiraTransformation,
            final Supplier<Path<String>> scenarioTypePath,
            final Supplier<Path<Boolean>> scenarioChangedPath,
            final Supplier<Path<TScenarioSourceType>> scenarioValuePath,
            final Function<TScenarioSourceType, TTargetType> scenarioTransformation,
            final BiConsumer<DefaultIssueDescriptionBuilder, ValueField<TTargetType>> builderFunction) throws DataValidationException
    {
        // Converts raw column types into the field type while still treating null as missing; the
        // transformations run only on non-null values.
        add(jiraValuePath, t -> t != null, jiraTransformation, scenarioTypePath, scenarioChangedPath, scenarioValuePath, t -> t != null, scenarioTransformation, builderFunction);
    }

    public <TScenarioSourceType, TJiraSourceType, TTargetType> void add(
            final Supplier<Path<TJiraSourceType>> jiraValuePath,
            final Predicate<TJiraSourceType> jiraValueExists,
            final Function<TJiraSourceType, TTargetType> jiraTransformation,
            final Supplier<Path<String>> scenarioTypePath,
            final Supplier<Path<Boolean>> scenarioChangedPath,
            final Supplier<Path<TScenarioSourceType>> scenarioValuePath,
            final Predicate<TScenarioSourceType> scenarioValueExists,
            final Function<TScenarioSourceType, TTargetType> scenarioTransformation,
            final BiConsumer<DefaultIssueDescriptionBuilder, ValueField<TTargetType>> builderFunction) throws DataValidationException
    {
        IssueDescriptions.addToBuilders(
                tupleAccessor,
                jiraValuePath,
                jiraValueExists,
                jiraTransformation,
                scenarioTypePath,
                scenarioChangedPath,
                scenarioValuePath,
                scenarioValueExists,
                scenarioTransformation,
                x -> builderFunction.accept(valuesBuilder, x),
                x -> builderFunction.accept(originalsBuilder, x));
    }

    <T> void addWithoutScenariofication(final Supplier<Path<T>> jiraValuePath, final BiConsumer<DefaultIssueDescriptionBuilder, ValueField<T>> builderFunction) throws DataValidationException
    {
        // Only the values builder is touched; a field added this way never sets anything on the
        // originals builder.
        IssueDescriptions.addToBuildersWithoutScenariofication(
                tupleAccessor,
                jiraValuePath,
                t -> t != null,
                t -> t,
                t -> builderFunction.accept(valuesBuilder, t)
        );
    }

}
