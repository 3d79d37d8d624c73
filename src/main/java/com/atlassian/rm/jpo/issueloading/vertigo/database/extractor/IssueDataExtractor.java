/*
 * Declares how one query result row, read through the given query's columns, becomes an issue,
 * using annotations keyed by string and child ids keyed by parent id that were gathered
 * beforehand.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.basics.issue.IssueAnnotation;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.FullIssueQuery;
import com.querydsl.core.Tuple;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IssueDataExtractor
{

    Issue extract(final FullIssueQuery query,
                  final Tuple tuple,
                  Map<String, List<IssueAnnotation>> issueAnnotations,
                  Map<Long, Set<Long>> issueChildIds) throws DataValidationException;
}
