/*
 * Re-roots the custom-field columns of another IssueCustomFieldsDataProjections under a QueryDSL
 * PathBuilder. Each method passes the wrapped path to pathBuilder.get, which yields a path of the
 * same kind and name under the builder's root. The id array, the string, text, number and date
 * value arrays, and the issueId path can then be used against the builder's root.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues;

import com.querydsl.core.Tuple;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.PathBuilder;
import com.querydsl.core.types.dsl.SimplePath;

public class TransformedIssueCustomFieldsDataProjections implements IssueCustomFieldsDataProjections
{
    private final PathBuilder<Tuple> pathBuilder;
    private final IssueCustomFieldsDataProjections issueCustomFieldsDataProjections;

    public TransformedIssueCustomFieldsDataProjections(final PathBuilder<Tuple> pathBuilder,
            final IssueCustomFieldsDataProjections issueCustomFieldsDataProjections)
    {
        this.pathBuilder = pathBuilder;
        this.issueCustomFieldsDataProjections = issueCustomFieldsDataProjections;
    }

    @Override
    public SimplePath<Long[]> customFieldIds()
    {
        // Long[] path; the SimplePath overload of get preserves the array element type.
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
        // Dates are exposed as Long[] because the wrapped projection declares them so; no
        // conversion happens here.
        return pathBuilder.get(issueCustomFieldsDataProjections.dateValues());

    }

    @Override
    public NumberPath<Long> issueId()
    {
        // issueId is the only scalar path in this class, and the NumberPath overload of get keeps
        // its Long type.
        return pathBuilder.get(issueCustomFieldsDataProjections.issueId());
    }
}
