/*
 * Declares reading an issue's description fields from a row accessor into a builder that holds
 * both current values and originals.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.FullIssueQuery;

interface IssueDescriptionDataExtractor
{

    IssueDescriptionsBuilder extract(final FullIssueQuery query, final PathSupplierTupleAccessor tupleAccessor) throws DataValidationException;

}
