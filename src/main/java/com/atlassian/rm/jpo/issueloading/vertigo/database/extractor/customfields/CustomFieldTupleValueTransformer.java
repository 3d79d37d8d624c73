package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor.customfields;

import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.IssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.extractor.PathSupplierTupleAccessor;

import java.util.Map;

/**
 * Transform a database row into a map of custom fields with their values
 */
public interface CustomFieldTupleValueTransformer
{
    /**
     * Returns one entry per distinct custom field id found in the row. An empty map stands for a
     * row with no custom field data, and it is never null.
     */
    Map<Long, CustomFieldValueData> transform(PathSupplierTupleAccessor tupleAccessor, IssueCustomFieldsDataProjections issueCustomFieldsDataProjections);
}
