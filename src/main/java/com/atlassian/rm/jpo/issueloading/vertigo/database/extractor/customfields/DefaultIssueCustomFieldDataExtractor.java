/*
 * Reads two sets of custom field values from one database tuple, Jira values through one
 * projection and scenario values through another. Each set goes from the tuple to a map of value
 * records, then through CustomFieldValueTransformer into ScenarioIssueCustomField objects. Both
 * maps are handed to CustomFieldValueMerger, whose list is returned. A field whose conversion
 * fails validation is logged and left out of its map. The class keeps no mutable state beyond its
 * injected collaborators.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor.customfields;

import com.atlassian.jpo.common.merging.ValueOriginal;
import com.atlassian.jpo.customfields.CustomFieldValueTransformer;
import com.atlassian.jpo.scenario.issue.customfield.data.ScenarioIssueCustomField;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.issue.IssueCustomField;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.IssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.ScenarioIssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.extractor.CustomFieldValueMerger;
import com.atlassian.rm.jpo.issueloading.vertigo.database.extractor.PathSupplierTupleAccessor;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.issueloading.vertigo.database.extractor.customfields.DefaultIssueCustomFieldDataExtractor")
class DefaultIssueCustomFieldDataExtractor implements IssueCustomFieldDataExtractor
{
    private static final Log LOGGER = Log.with(DefaultIssueCustomFieldDataExtractor.class);

    private final CustomFieldValueTransformer customFieldValueTransformer;
    private final CustomFieldValueMerger customFieldValueMerger;
    private final CustomFieldTupleValueTransformer customFieldTupleValueTransformer;

    // Spring injects all three collaborators through this constructor.
    @Autowired
    public DefaultIssueCustomFieldDataExtractor(final CustomFieldValueTransformer customFieldValueTransformer,
                                       CustomFieldValueMerger customFieldValueMerger,
                                       CustomFieldTupleValueTransformer customFieldTupleValueTransformer)
    {
        this.customFieldValueTransformer = customFieldValueTransformer;
        this.customFieldValueMerger = customFieldValueMerger;
        this.customFieldTupleValueTransformer = customFieldTupleValueTransformer;
    }

    @Override
    public List<ValueOriginal<IssueCustomField>> extract(PathSupplierTupleAccessor tupleAccessor,
                                                         IssueCustomFieldsDataProjections issueCustomFieldsDataProjections,
                                                         ScenarioIssueCustomFieldsDataProjections scenarioIssueCustomFieldsDataProjections)
    {
        // The same accessor is read twice, once per projection. The scenario projections are
        // passed where IssueCustomFieldsDataProjections is expected, so they must be of that type.
        Map<Long, ScenarioIssueCustomField> jiraValues = getValues(tupleAccessor, issueCustomFieldsDataProjections);
        Map<Long, ScenarioIssueCustomField> scenarioValues = getValues(tupleAccessor,
                scenarioIssueCustomFieldsDataProjections);
        // Which fields appear in the result, and which side wins, is decided entirely by the
        // merger.
        List<ValueOriginal<IssueCustomField>> customFieldValues = customFieldValueMerger.merge(jiraValues, scenarioValues);

        return customFieldValues;
    }

    private Map<Long, ScenarioIssueCustomField> getValues(PathSupplierTupleAccessor tupleAccessor,
                                                                  IssueCustomFieldsDataProjections issueCustomFieldsDataProjections)
    {
        final Map<Long, CustomFieldValueData> transformedValues = customFieldTupleValueTransformer.transform(tupleAccessor, issueCustomFieldsDataProjections);

        // Returns a new empty map when the row held no custom field ids, so the merger never
        // receives null.
        if (transformedValues.isEmpty())
        {
            return Maps.newHashMap();
        }

        // A hash map does not keep the row order that the tuple transformer preserved.
        final Map<Long, ScenarioIssueCustomField> values = Maps.newHashMap();
        transformedValues.forEach((customFieldId, customFieldData) -> {
            try
            {
                // The converter takes the date before the number, unlike the getter order in
                // CustomFieldValueData, so these two arguments must not be swapped.
                values.put(customFieldId, customFieldValueTransformer.transform(
                    customFieldId,
                    customFieldData.getStringValue(),
                    customFieldData.getTextValue(),
                    customFieldData.getDateValue(),
                    customFieldData.getNumberValue(),
                    customFieldData.getMultiStringValue()
                ));
            }
            catch (DataValidationException e)
            {
                // A failed field is logged with its value record, whose toString shows all five
                // values. It is then skipped, and the remaining fields are still converted.
                LOGGER.errorDebug(e, "Could not transform data for custom field %s : %s.",
                    customFieldId, customFieldData);
            }
        });

        return values;
    }
}
