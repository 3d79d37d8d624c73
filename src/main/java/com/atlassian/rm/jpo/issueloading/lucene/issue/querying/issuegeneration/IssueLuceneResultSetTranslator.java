/*
 * Turns a limited Lucene query result of merged issue hits into a map of Issue objects keyed by
 * item key, and carries over the result's has-more flag. translate picks one of two paths by
 * feature flags. The enriched path first batch-fetches issue links and JPO issue properties for
 * every numeric key in the result, and writes them into each hit's value maps before the issue
 * factory builds the issue. The plain path builds issues straight from the hits. Both paths create
 * a fresh list of builder components on each call and pass it, with the query, annotations and
 * data configuration, to the issue factory.
 */
package com.atlassian.rm.jpo.issueloading.lucene.issue.querying.issuegeneration;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.env.issues.CollectionIssueProperty;
import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.basics.issue.IssueAnnotation;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemKeyHandler;
import com.atlassian.rm.jpo.env.features.EnvironmentFeatureService;
import com.atlassian.rm.jpo.env.issues.IssueLinkIssueEnrichmentService;
import com.atlassian.rm.jpo.env.issues.IssuePropertyEnrichmentService;
import com.atlassian.rm.jpo.env.lucene.IssueFieldNaming;
import com.atlassian.rm.jpo.issueloading.IssueLoadingRuntimeException;
import com.atlassian.rm.jpo.issueloading.lucene.issue.configuration.LuceneIssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.lucene.issue.merging.IssueMergeResult;
import com.atlassian.rm.jpo.issueloading.lucene.issue.querying.IssueIndexQueryResult;
import com.atlassian.rm.jpo.issueloading.lucene.issue.querying.LimitedIssueLuceneQueryResult;
import com.atlassian.rm.jpo.issueloading.lucene.issue.querying.context.QueristContext;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.issueloading.lucene.issue.querying.issuegeneration.IssueLuceneResultSetTranslator")
public class IssueLuceneResultSetTranslator
{
    private static final Log LOGGER = Log.with( IssueLuceneResultSetTranslator.class );

    private final LuceneResultIssueFactory issueFactory;
    // Each factory is asked for a new builder component on every translation call, so builders are
    // never shared between calls.
    private final List<IssueDescriptionAutoBuilderComponentFactory> autoBuilderComponentFactories;
    private final EnvironmentFeatureService featureService;
    private final IssueLinkIssueEnrichmentService issueLinkIssueEnrichmentService;
    private final IssuePropertyEnrichmentService issuePropertyEnrichmentService;
    private final IssueFieldNaming issueFieldNaming;

    @Autowired
    IssueLuceneResultSetTranslator( final LuceneResultIssueFactory issueFactory, final List<IssueDescriptionAutoBuilderComponentFactory> autoBuilderComponentFactories,
        final EnvironmentFeatureService featureService, final IssueLinkIssueEnrichmentService issueLinkIssueEnrichmentService,
        final IssuePropertyEnrichmentService issuePropertyEnrichmentService, final IssueFieldNaming issueFieldNaming )
    {
        this.issueFactory = issueFactory;
        this.autoBuilderComponentFactories = autoBuilderComponentFactories;
        this.featureService = featureService;
        this.issueLinkIssueEnrichmentService = issueLinkIssueEnrichmentService;
        this.issuePropertyEnrichmentService = issuePropertyEnrichmentService;
        this.issueFieldNaming = issueFieldNaming;
    }

    public TranslatedLimitedIssueResult translate( final QueristContext context,
        final LimitedIssueLuceneQueryResult<List<IssueMergeResult>> queristResult,
        final LuceneIssueQueryDataConfiguration dataConfiguration ) throws DataValidationException
    {
        // The enriched path runs if either flag is on; inside it, each flag separately decides
        // whether its own data is fetched and applied.
        if ( featureService.isDirectLoadIssueLinksEnabled() || featureService.isDirectLoadJpoPropertiesEnabled() )
        {
            return createEnrichedIssueFromMergeResult( context, queristResult, dataConfiguration );
        }
        return createIssueFromMergeResult( context, queristResult, dataConfiguration );
    }

    private TranslatedLimitedIssueResult createEnrichedIssueFromMergeResult( final QueristContext context,
        final LimitedIssueLuceneQueryResult<List<IssueMergeResult>> queristResult, final LuceneIssueQueryDataConfiguration dataConfiguration )
        throws DataValidationException
    {
        Map<String, Issue> issues = Maps.newHashMap();
        // Flags are read once per call, so every issue built in this call sees the same settings
        // even if a flag changes meanwhile.
        final boolean isScopeCompletedSprintsPreserved = featureService.isScopeCompletedSprintsPreserved();
        final boolean isDirectLoadIssueLinksEnabled = featureService.isDirectLoadIssueLinksEnabled();
        final boolean isDirectLoadJpoPropertiesEnabled = featureService.isDirectLoadJpoPropertiesEnabled();
        List<IssueDescriptionAutoBuilderComponent> perRequestBuilders = Lists.newArrayList();
        for ( IssueDescriptionAutoBuilderComponentFactory factory : autoBuilderComponentFactories )
        {
            perRequestBuilders.add( factory.create( isScopeCompletedSprintsPreserved ) );
        }

        // precache issue links & issue properties
        final Map<String, List<String>> issueLinksByIssueKey = isDirectLoadIssueLinksEnabled
                                                               ? fetchIssueLinksForIssues( queristResult, dataConfiguration )
                                                               : Collections.emptyMap();
        // Unlike link loading, a failure while fetching properties is rethrown and aborts the
        // whole translation; with the flag off, an empty map means no properties are added.
        final Map<String, Map<String, Object>> jpoIssuePropertiesByIssueKey = isDirectLoadJpoPropertiesEnabled
                ? fetchJpoIssuePropertiesForIssues( context, queristResult, dataConfiguration )
                : Collections.emptyMap();

        // The field name under which fetched links are stored in each hit's value map, looked up
        // once for all hits.
        final String issueLinkFieldName = issueFieldNaming.get().getIssueLinkFieldName();
        for ( IssueMergeResult mergeResult : queristResult.getResult() )
        {
            // A merge result without an index hit produces no issue and is absent from the
            // returned map.
            if ( !mergeResult.getResult().isPresent() )
            {
                continue;
            }
            IssueIndexQueryResult result = mergeResult.getResult().get();
            final String itemKey = mergeResult.getItemKey();

            // add pre-cached issue links & issue properties
            final List<String> issueLinks = issueLinksByIssueKey.getOrDefault( itemKey, Collections.emptyList() );
            // Keys with no fetched links fall back to an empty list, which addIssueLinks ignores.
            // This includes scenario item keys, whose links are never requested.
            if ( isDirectLoadIssueLinksEnabled )
            {
                addIssueLinks( issueLinksByIssueKey.getOrDefault( itemKey, Collections.emptyList() ),
                               issueLinkFieldName,
                               result );
            }
            if ( isDirectLoadJpoPropertiesEnabled )
            {
                // Keys with no fetched properties fall back to an empty map, which leaves the hit
                // unchanged.
                addJpoIssueProperties( jpoIssuePropertiesByIssueKey.getOrDefault( itemKey, Collections.emptyMap() ),
                                       result );
            }

            List<IssueAnnotation> annotations = context.getAnnotations( itemKey );
            // The hit has already been enriched at this point, so the factory reads links and
            // properties as ordinary field values.
            Issue issue = issueFactory.createIssue( perRequestBuilders,
                                                    context.getQuery(),
                                                    itemKey,
                                                    result,
                                                    annotations,
                                                    dataConfiguration,
                                                    isScopeCompletedSprintsPreserved);

            // If an item key repeats, the later issue replaces the earlier one in the map.
            issues.put( itemKey, issue );
        }
        // The has-more flag is carried over unchanged from the query result.
        return new TranslatedLimitedIssueResult( issues, queristResult.hasMore() );
    }

    // Writes fetched links into the hit. If the field already holds an indexed value, the links go
    // into the original values and the indexed value stays in the values map; otherwise the links
    // become the value.
    private void addIssueLinks( final List<String> issueLinks, final String issueLinkFieldName, final IssueIndexQueryResult result )
    {
        if ( !issueLinks.isEmpty() )
        {
            if ( result.getValues().containsKey( issueLinkFieldName ) )
            {
                result.getOriginalValues().put( issueLinkFieldName, issueLinks );
            }
            else
            {
                result.getValues().put( issueLinkFieldName, issueLinks );
            }
        }
    }

    // Applies the same rule to each property key. For example, properties {a:1, b:2} against
    // values that already contain a put a into the original values and b into the values.
    private void addJpoIssueProperties( final Map<String, Object> jpoIssueProperties, final IssueIndexQueryResult result )
    {
        if ( !jpoIssueProperties.isEmpty() )
        {
            jpoIssueProperties.forEach( ( key, value ) ->
            {
                if ( result.getValues().containsKey( key ) )
                {
                    result.getOriginalValues().put( key, value );
                }
                else
                {
                    result.getValues().put( key, value );
                }
            } );
        }
    }

    // Collects the numeric issue ids from the result and asks the link service for their links,
    // limited to the explicitly included fields. Any exception is logged and an empty map is
    // returned, so translation continues without links.
    private Map<String, List<String>> fetchIssueLinksForIssues( final LimitedIssueLuceneQueryResult<List<IssueMergeResult>> queristResult,
                                                                final LuceneIssueQueryDataConfiguration dataConfiguration )
    {
        final Set<Long> issueKeys = getIssueKeysFromResult( queristResult );

        Map<String, List<String>> issueLinksByIssueKey = new HashMap<>();
        try
        {
            issueLinksByIssueKey = issueLinkIssueEnrichmentService.getIssueLinks( issueKeys, dataConfiguration.getExplicitlyIncludedFields() );
        }
        catch ( Exception e )
        {
            LOGGER.error( "Failed loading issue links for enrichment", e );
        }
        return issueLinksByIssueKey;
    }

    // Fetches properties for the numeric issue ids, limited to the explicitly included fields,
    // then trims themes to those in the query. Any exception is logged and rethrown wrapped in
    // IssueLoadingRuntimeException.
    private Map<String, Map<String, Object>> fetchJpoIssuePropertiesForIssues( final QueristContext context, final LimitedIssueLuceneQueryResult<List<IssueMergeResult>> queristResult,
                                                                     final LuceneIssueQueryDataConfiguration dataConfiguration )
    {
        final Set<Long> issueKeys = getIssueKeysFromResult( queristResult );

        try
        {

            Map<String, Map<String, Object>> issueProperties =  issuePropertyEnrichmentService.getIssueProperties( issueKeys, dataConfiguration.getExplicitlyIncludedFields() );
            filterOutThemesFromUnrelatedPlans(context, issueProperties);
            return issueProperties;
        }
        catch ( Exception e )
        {
            LOGGER.error( "Failed loading issue properties for enrichment", e );
            throw new IssueLoadingRuntimeException( "Failed loading issue properties for enrichment", e );
        }
    }

    // Trims each issue's themes property in place to the themes the query includes. For example,
    // [t1, t2, t3] with included {t2} becomes [t2]. Values that are not lists are kept as they
    // are, and issues without the key are untouched.
    private static void filterOutThemesFromUnrelatedPlans( QueristContext context, Map<String, Map<String, Object>> issuesProperties )
    {
        // Returning early on an empty map skips reading the query's included themes.
        if(issuesProperties.isEmpty())
        {
            return;
        }
        final Set<String> includedThemes = context.getQuery().getIncludedThemes();
        final String themesIndexKey = CollectionIssueProperty.THEMES.getDescription().getIssuePropertyIndexKey();

        for ( final Map.Entry<String, Map<String, Object>> entry : issuesProperties.entrySet() )
        {
            final Map<String, Object> propertiesMap = entry.getValue();

            propertiesMap.computeIfPresent( themesIndexKey, (key, rawThemesList) -> {
                if(!(rawThemesList instanceof List))
                {
                    return rawThemesList;
                }
                //noinspection unchecked
                return ((List<String>)rawThemesList)
                        .stream()
                        .filter(includedThemes::contains)
                        .collect(Collectors.toList());
                }
            );
        }
    }

    // Keys that ScenarioItemKeyHandler identifies as scenario keys are dropped and the rest are
    // parsed as longs. A non-scenario key that is not numeric throws NumberFormatException. Hits
    // without a result are still included, and duplicate keys collapse in the set.
    private Set<Long> getIssueKeysFromResult( final LimitedIssueLuceneQueryResult<List<IssueMergeResult>> queristResult )
    {
        return queristResult.getResult().stream()
                .map( IssueMergeResult::getItemKey )
                .filter( key -> !ScenarioItemKeyHandler.isScenarioItemKey( key ) )
                .map( Long::parseLong )
                .collect( Collectors.toSet() );
    }

    // Same loop as the enriched path, but nothing is fetched or added to the hits before the
    // factory builds each issue.
    private TranslatedLimitedIssueResult createIssueFromMergeResult( final QueristContext context,
        final LimitedIssueLuceneQueryResult<List<IssueMergeResult>> queristResult, final LuceneIssueQueryDataConfiguration dataConfiguration )
        throws DataValidationException
    {
        Map<String, Issue> issues = Maps.newHashMap();
        final boolean isScopeCompletedSprintsPreserved = featureService.isScopeCompletedSprintsPreserved();
        List<IssueDescriptionAutoBuilderComponent> perRequestBuilders = Lists.newArrayList();
        for ( IssueDescriptionAutoBuilderComponentFactory factory : autoBuilderComponentFactories )
        {
            perRequestBuilders.add( factory.create( isScopeCompletedSprintsPreserved ) );
        }
        for ( IssueMergeResult mergeResult : queristResult.getResult() )
        {
            if ( !mergeResult.getResult().isPresent() )
            {
                continue;
            }
            IssueIndexQueryResult result = mergeResult.getResult().get();
            final String itemKey = mergeResult.getItemKey();
            List<IssueAnnotation> annotations = context.getAnnotations( itemKey );
            Issue issue = issueFactory.createIssue( perRequestBuilders,
                                                    context.getQuery(),
                                                    itemKey,
                                                    result,
                                                    annotations,
                                                    dataConfiguration,
                                                    isScopeCompletedSprintsPreserved);
            issues.put( itemKey, issue );
        }
        return new TranslatedLimitedIssueResult( issues, queristResult.hasMore() );
    }
}
