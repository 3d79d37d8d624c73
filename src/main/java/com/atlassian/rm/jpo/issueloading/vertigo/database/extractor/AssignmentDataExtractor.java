/*
 * Turns the assignment columns of one full-issue result row, read through the tuple accessor, into
 * issue assignments; building them may raise a validation error.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.issue.IssueAssignment;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.FullIssueQuery;

import java.util.List;

interface AssignmentDataExtractor
{
    List<IssueAssignment> extract(FullIssueQuery fullIssueQuery, PathSupplierTupleAccessor tupleAccessor) throws DataValidationException;
}
