/*
 * Declares turning one result row into the issue's links using the column paths of the given
 * query.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.issuelink.SimpleIssueLink;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.FullIssueQuery;
import com.querydsl.core.Tuple;

import java.util.List;

interface IssueLinkDataExtractor
{

    List<SimpleIssueLink> extract(final Tuple tuple, final FullIssueQuery query) throws DataValidationException;

}
