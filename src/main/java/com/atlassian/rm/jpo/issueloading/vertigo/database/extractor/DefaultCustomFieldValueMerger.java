/*
 * Merges an issue's custom field values from two maps keyed by custom field id, one holding the
 * Jira values and one the scenario values. Each id in the union of both maps is merged
 * independently. A field with only a Jira value becomes a value-only entry, while a field with a
 * scenario value becomes a pair whose value is the scenario data and whose original is the Jira
 * data, or an empty field with the same id if there is none. A field whose merge throws is logged
 * and left out, so one bad field does not drop the others. Results follow hash-set iteration
 * order, so they are in no defined order.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor;

import com.atlassian.jpo.common.merging.ValueOriginal;
import com.atlassian.jpo.issue.data.DefaultIssueCustomFieldBuilder;
import com.atlassian.jpo.scenario.issue.customfield.data.ScenarioIssueCustomField;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.issue.IssueCustomField;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component(value = "com.atlassian.rm.jpo.issueloading.vertigo.database.extractor.DefaultCustomFieldValueMerger")
public class DefaultCustomFieldValueMerger implements CustomFieldValueMerger
{
    private static final Log LOGGER = Log.with(DefaultCustomFieldValueMerger.class);

    @Override
    public List<ValueOriginal<IssueCustomField>> merge(Map<Long, ScenarioIssueCustomField> jiraValues, Map<Long, ScenarioIssueCustomField> scenarioValues)
    {
        // Both maps must be non-null; if both are empty a new empty list is returned without
        // building the id set.
        if (jiraValues.isEmpty() && scenarioValues.isEmpty())
        {
            return Lists.newArrayList();
        }

        List<ValueOriginal<IssueCustomField>> mergedResult = Lists.newArrayList();
        // Using a set merges an id present in both maps into one entry, so each field is merged
        // exactly once.
        Set<Long> combinedCustomFieldIds = Sets.newHashSet();
        combinedCustomFieldIds.addAll(jiraValues.keySet());
        combinedCustomFieldIds.addAll(scenarioValues.keySet());

        for (Long customFieldId : combinedCustomFieldIds)
        {
            // The catch covers any exception, including validation errors from the builders; the
            // field is then missing from the result and the loop goes on.
            try
            {
                Optional<ValueOriginal<IssueCustomField>> mergedEntity =
                        merge(
                                Optional.fromNullable(jiraValues.get(customFieldId)),
                                Optional.fromNullable(scenarioValues.get(customFieldId))
                        );

                if (mergedEntity.isPresent())
                {
                    mergedResult.add(mergedEntity.get());
                }
            }
            catch (Exception e)
            {
                LOGGER.errorDebug(e, "exception when merging custom field data for custom field %s", customFieldId);
            }
        }
        return mergedResult;
    }

    /**
     * Three cases: neither side present gives absent, only Jira gives a value-only entry, and a
     * scenario value gives a value/original pair.
     */
    private Optional<ValueOriginal<IssueCustomField>> merge(Optional<ScenarioIssueCustomField> jiraEntity, Optional<ScenarioIssueCustomField> scenarioEntity) throws DataValidationException
    {
        // The input could be empty
        if (!jiraEntity.isPresent() && !scenarioEntity.isPresent())
        {
            return Optional.absent();
        }

        // A scenario entry counts as an override even when its values equal the Jira values.
        final boolean isScenarioOverride = scenarioEntity.isPresent();

        if (!isScenarioOverride)
        {
            return Optional.of(valueOnly(jiraEntity.get()));
        }

        return Optional.of(valueOriginalTuple(jiraEntity, scenarioEntity.get()));

    }

    /**
     * Copies the five typed values of the scenario entity into the value side; the original side
     * copies the Jira entity or, without one, carries only the scenario's field id. Example: field
     * 10100 present only in the scenario with string "x" gives value string "x" and an original
     * for 10100 with no values set.
     */
    private ValueOriginal<IssueCustomField> valueOriginalTuple(Optional<ScenarioIssueCustomField> jiraEntity, ScenarioIssueCustomField scenarioEntity) throws DataValidationException
    {
        return ValueOriginal.createValueOriginalTuple(
                true,
                Optional.of(DefaultIssueCustomFieldBuilder.builder(scenarioEntity.getCustomFieldId())
                        .setStringValue(scenarioEntity.getStringValue().getValue())
                        .setTextValue(scenarioEntity.getTextValue().getValue())
                        .setDoubleValue(scenarioEntity.getDoubleValue().getValue())
                        .setLongValue(scenarioEntity.getLongValue().getValue())
                        .setMultiStringValue(scenarioEntity.getMultiStringValue().getValue())
                        .build()),
                jiraEntity.isPresent() ?
                        DefaultIssueCustomFieldBuilder.builder(jiraEntity.get().getCustomFieldId())
                                .setStringValue(jiraEntity.get().getStringValue().getValue())
                                .setTextValue(jiraEntity.get().getTextValue().getValue())
                                .setDoubleValue(jiraEntity.get().getDoubleValue().getValue())
                                .setLongValue(jiraEntity.get().getLongValue().getValue())
                                .setMultiStringValue(jiraEntity.get().getMultiStringValue().getValue())
                                .build() :
                        DefaultIssueCustomFieldBuilder.builder(scenarioEntity.getCustomFieldId()).build()
                );
    }

    /**
     * Copies the five typed values of the given entity, the Jira value at its only call site, into
     * a new custom field with the same id and wraps it as a value with no original.
     */
    private ValueOriginal<IssueCustomField> valueOnly(ScenarioIssueCustomField scenarioIssueCustomField) throws DataValidationException
    {

        return ValueOriginal.valueOnly(
                Optional.of(DefaultIssueCustomFieldBuilder.builder(scenarioIssueCustomField.getCustomFieldId())
                        .setStringValue(scenarioIssueCustomField.getStringValue().getValue())
                        .setTextValue(scenarioIssueCustomField.getTextValue().getValue())
                        .setDoubleValue(scenarioIssueCustomField.getDoubleValue().getValue())
                        .setLongValue(scenarioIssueCustomField.getLongValue().getValue())
                        .setMultiStringValue(scenarioIssueCustomField.getMultiStringValue().getValue())
                        .build())
        );
    }
}
