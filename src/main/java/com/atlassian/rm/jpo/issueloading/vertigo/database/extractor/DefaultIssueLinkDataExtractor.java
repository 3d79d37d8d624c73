/*
 * Turns one query result row into the issue's links by reading two groups of parallel array
 * columns: one for links stored in the issue tracker, and one for scenario links, which also carry
 * a scenario type per entry. extract looks up the column paths on the query and passes them as
 * suppliers to a private transformRawData. That method runs the generic array walk once per group,
 * each time with a different factory for the link object, and then merges both lists into the
 * returned result. No state is kept between calls, so one instance can handle every row.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor;

import com.atlassian.jpo.issuelink.data.DefaultSimpleIssueLink;
import com.atlassian.jpo.issuelink.merging.SimpleIssueLinkMerger;
import com.atlassian.jpo.scenario.issuelink.data.DefaultSimpleScenarioIssueLink;
import com.atlassian.jpo.scenario.issuelink.data.SimpleScenarioIssueLink;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.issuelink.SimpleIssueLink;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.FullIssueQuery;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks.IssueLinkProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.issuelinks.ScenarioIssueLinkProjections;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.SimplePath;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.issueloading.vertigo.database.extractor.DefaultIssueLinkDataExtractor")
class DefaultIssueLinkDataExtractor implements IssueLinkDataExtractor
{

    /**
     * Method references are passed rather than resolved paths, so the generic walk fetches each
     * column path itself; the system group is given no scenario-type column at all.
     */
    @Override
    public List<SimpleIssueLink> extract(final Tuple tuple, final FullIssueQuery query) throws DataValidationException
    {
        IssueLinkProjections issueLinksProjections = query.issueLinks();
        ScenarioIssueLinkProjections scenarioIssueLinksProjections = query.scenarioIssueLinks();
        return transformRawData(tuple, issueLinksProjections::linkTo, issueLinksProjections::linkType,
                scenarioIssueLinksProjections::scenarioLinkTo, scenarioIssueLinksProjections::scenarioType,
                scenarioIssueLinksProjections::scenarioLinkType);
    }

    private static List<SimpleIssueLink> transformRawData(final Tuple tuple,
                                                          final Supplier<SimplePath<Long[]>> linkSourceSupplier,
                                                          final Supplier<SimplePath<Long[]>> linkTypeSupplier,
                                                          final Supplier<SimplePath<String[]>> scenariolinkSourceSupplier,
                                                          final Supplier<SimplePath<String[]>> scenarioLinkScenarioTypeSupplier,
                                                          final Supplier<SimplePath<Long[]>> scenarioLinkTypeSupplier)
            throws DataValidationException
    {

        // The system group has no scenario-type column, so this factory always receives null as
        // its second argument and ignores it. It unwraps the link type with get, so each system
        // link needs a type in its column.
        final List<SimpleIssueLink> systemIssueLinks = transformRawData(tuple, linkSourceSupplier, linkTypeSupplier, Optional.absent(),
                (x, scenarioType) -> new DefaultSimpleIssueLink(x.getLinkFrom(), x.linkType.get()));
        // Each scenario link gets its type through ScenarioType.valueOf, so the string at the same
        // index of the scenario-type column must match an enum constant name; the link type stays
        // wrapped as an Optional.
        final List<SimpleScenarioIssueLink> scenarioIssueLinks = transformRawData(tuple, scenariolinkSourceSupplier, scenarioLinkTypeSupplier, Optional.of(scenarioLinkScenarioTypeSupplier),
                (x, scenarioType) -> new DefaultSimpleScenarioIssueLink(Optional.of(ScenarioType.valueOf(scenarioType)), x.getLinkFrom(), x.getLinkType()));

        // Both lists are built fresh for this row and are empty when the row has no links in that
        // group; SimpleIssueLinkMerger combines them into the single returned list.
        return SimpleIssueLinkMerger.merge(systemIssueLinks, scenarioIssueLinks);
    }

    /**
     * @param concreteObjectProvider Provider for the concrete type of Simple*IssueLink
     */
    private static <T, R> List<R> transformRawData(final Tuple tuple,
                                                   final Supplier<SimplePath<T[]>> linkSourceSupplier,
                                                   final Supplier<SimplePath<Long[]>> linkTypeSupplier,
                                                   final Optional<Supplier<SimplePath<String[]>>>
                                                           scenarioLinkScenarioTypeSupplier,
                                                   final BiFunction<IssueLinkData, String, R>
                                                           concreteObjectProvider) throws DataValidationException
    {

        // Walks the link-source array by index and pairs entry i with entry i of the link-type
        // array and, when given, of the scenario-type array, so those arrays must be at least as
        // long as the source array. A null source column yields an empty list. For example,
        // sources [10, 11] with types [1, null] give two entries, the second with an absent type.
        final List<R> issueLinks = Lists.newArrayList();

        final T[] linkFrom = tuple.get(linkSourceSupplier.get());
        final Long[] linkType = tuple.get(linkTypeSupplier.get());
        // Optional.fromNullable makes a null scenario-type column read as absent, and in that case
        // the factory gets null for every entry.
        final Optional<String[]> scenarioType = scenarioLinkScenarioTypeSupplier.isPresent() ?
                Optional.fromNullable(tuple.get(scenarioLinkScenarioTypeSupplier.get().get()))
                : Optional.absent();

        if(linkFrom != null)
        {
            for (int i = 0; i < linkFrom.length; i++)
            {
                // Sources become text through String.valueOf, so a Long source 42 becomes "42" and
                // String sources pass through as they are.
                issueLinks.add(concreteObjectProvider.apply(
                        new IssueLinkData(String.valueOf(linkFrom[i]), Optional.fromNullable(linkType[i])),
                        scenarioType.isPresent() ? scenarioType.get()[i] : null));
            }
        }

        return issueLinks;
    }

    /**
     * Carries one link's source id as text, together with its possibly missing type, from the
     * array walk to the factories.
     */
    private static class IssueLinkData
    {
        private final String linkFrom;
        private final Optional<Long> linkType;

        private IssueLinkData(final String linkFrom, final Optional<Long> linkType)
        {
            this.linkFrom = linkFrom;
            this.linkType = linkType;
        }
        String getLinkFrom()
        {
            return linkFrom;
        }
        Optional<Long> getLinkType()
        {
            return linkType;
        }
    }

}
