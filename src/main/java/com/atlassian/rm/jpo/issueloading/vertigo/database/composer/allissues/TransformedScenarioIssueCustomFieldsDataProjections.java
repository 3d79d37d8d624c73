/*
 * Re-roots the scenario custom-field columns of another ScenarioIssueCustomFieldsDataProjections
 * under a QueryDSL PathBuilder, mirroring the issue custom-field wrapper for the scenario
 * interface. Each method forwards to the wrapped projection and hands its path to pathBuilder.get,
 * which returns a path of the same kind and name under the builder's root.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathBuilder;
import com.querydsl.core.types.dsl.SimplePath;

public class TransformedScenarioIssueCustomFieldsDataProjections implements ScenarioIssueCustomFieldsDataProjections
{
    private final PathBuilder<Tuple> pathBuilder;
    /**
     * Although the field is named like the plain custom-field projections, it is typed as the
     * scenario interface, so only scenario projections can be wrapped.
     */
    private final ScenarioIssueCustomFieldsDataProjections issueCustomFieldsDataProjections;

    public TransformedScenarioIssueCustomFieldsDataProjections(final PathBuilder<Tuple> pathBuilder,
            final ScenarioIssueCustomFieldsDataProjections issueCustomFieldsDataProjections)
    {
        this.pathBuilder = pathBuilder;
        this.issueCustomFieldsDataProjections = issueCustomFieldsDataProjections;
    }

    @Override
    public NumberPath<Long> issueId()
    {
        // This is the only scalar path here; the order in which methods are declared has no effect
        // on the paths produced.
        return pathBuilder.get(issueCustomFieldsDataProjections.issueId());
    }

    @Override
    public SimplePath<Long[]> customFieldIds()
    {
        return pathBuilder.get(issueCustomFieldsDataProjections.customFieldIds());
    }

    @Override
    public SimplePath<String[]> stringValues()
    {
        return pathBuilder.get(issueCustomFieldsDataProjections.stringValues());
    }

    @Override
    public SimplePath<String[]> textValues()
    {
        return pathBuilder.get(issueCustomFieldsDataProjections.textValues());
    }

    @Override
    public SimplePath<Double[]> numberValues()
    {
        return pathBuilder.get(issueCustomFieldsDataProjections.numberValues());
    }

    @Override
    public SimplePath<Long[]> dateValues()
    {
        // Dates stay Long[], as the wrapped projection declares them; nothing is converted here.
        return pathBuilder.get(issueCustomFieldsDataProjections.dateValues());
    }
}
