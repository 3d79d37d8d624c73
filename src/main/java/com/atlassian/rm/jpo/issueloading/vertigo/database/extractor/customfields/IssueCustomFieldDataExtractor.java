/*
 * Declares the contract for turning a database tuple's custom field data into IssueCustomField
 * values with their origins.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor.customfields;

import com.atlassian.jpo.common.merging.ValueOriginal;
import com.atlassian.rm.jpo.basics.issue.IssueCustomField;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.IssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.ScenarioIssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.extractor.PathSupplierTupleAccessor;

import java.util.List;

/**
 * Extracts jira custom field data from the database tuple and convert them into {@link IssueCustomField}
 */
public interface IssueCustomFieldDataExtractor
{
    /**
     * The accessor is read once with the Jira projections and once with the scenario projections.
     * The returned list comes from merging the two resulting sets.
     */
    List<ValueOriginal<IssueCustomField>> extract(PathSupplierTupleAccessor tupleAccessor, IssueCustomFieldsDataProjections issueCustomFieldsDataProjections, ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFieldsDataProjections);
}
