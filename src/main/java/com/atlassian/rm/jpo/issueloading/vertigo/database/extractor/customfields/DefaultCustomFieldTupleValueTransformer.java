/*
 * Turns one database row into a map from custom field id to one value record. In the row, custom
 * field ids and their number, string, text and date values arrive as parallel arrays. A first pass
 * indexes each value array by id and gathers every non-null string seen for a repeated id into a
 * list. A second pass walks the ids in order and builds one record per id with the builder. The
 * value arrays are indexed by the id positions, so each must be non-null and at least as long as
 * the id array.
 */
package com.atlassian.rm.jpo.issueloading.vertigo.database.extractor.customfields;

import com.atlassian.rm.jpo.issueloading.vertigo.database.composer.allissues.IssueCustomFieldsDataProjections;
import com.atlassian.rm.jpo.issueloading.vertigo.database.extractor.PathSupplierTupleAccessor;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.issueloading.vertigo.database.extractor.customfields.DefaultCustomFieldTupleValueTransformer")
class DefaultCustomFieldTupleValueTransformer implements CustomFieldTupleValueTransformer
{

    @Override
    public Map<Long, CustomFieldValueData> transform(final PathSupplierTupleAccessor tupleAccessor, IssueCustomFieldsDataProjections issueCustomFieldsDataProjections)
    {
        final Long[] ids = tupleAccessor.get(issueCustomFieldsDataProjections::customFieldIds);
        // A null or empty id array gives an empty mutable map, so callers never receive null.
        if (ids == null || ids.length == 0)
        {
            return Maps.newHashMap();
        }

        final Double[] numberValues = tupleAccessor.get(issueCustomFieldsDataProjections::numberValues);
        final String[] stringValues = tupleAccessor.get(issueCustomFieldsDataProjections::stringValues);
        final String[] textValues = tupleAccessor.get(issueCustomFieldsDataProjections::textValues);
        final Long[] dateValues = tupleAccessor.get(issueCustomFieldsDataProjections::dateValues);
        final Map<Long, Double> numberValueMap = Maps.newHashMap();
        final Map<Long, String> stringValueMap = Maps.newHashMap();
        final Map<Long, String> textValueMap = Maps.newHashMap();
        final Map<Long, Long> dateValueMap = Maps.newHashMap();
        final Map<Long, List<String>> multiStringValueMap = Maps.newHashMap();
        // The linked map keeps ids in the order they first appear in the row. A later put for a
        // repeated id replaces the value but not the position.
        final Map<Long, CustomFieldValueData> transformedData = Maps.newLinkedHashMap();

        for (int i = 0; i < ids.length; i++)
        {
            final Long customFieldId = ids[i];
            // Plain puts mean a repeated id keeps the value from its last row, even when that
            // value is null.
            numberValueMap.put(customFieldId, numberValues[i]);
            stringValueMap.put(customFieldId, stringValues[i]);
            textValueMap.put(customFieldId, textValues[i]);
            dateValueMap.put(customFieldId, dateValues[i]);

            String stringValue = stringValues[i];
            if (stringValue != null)
            {
                List<String> multiStringValues = Lists.newArrayList();
                // The multi-string list accumulates across rows with the same id. For example, ids
                // [7,7,9] with strings ["a","b",null] give id 7 string "b" and list ["a","b"]. Id
                // 9 gets string null and no list, so its multi-string value is null.
                if (multiStringValueMap.containsKey(customFieldId) && multiStringValueMap.get(customFieldId) != null)
                {
                    multiStringValues.addAll(multiStringValueMap.get(customFieldId));
                }
                multiStringValues.add(stringValue);
                multiStringValueMap.put(customFieldId, multiStringValues);
            }
        }

        // This runs as a separate pass because an id's multi-string list is complete only after
        // every row has been read. A repeated id builds an identical record twice.
        Arrays.stream(ids).forEachOrdered(x -> {
            CustomFieldValueData data = transformedData.put(x, CustomFieldValueDataBuilder.builder()
                .setStringValue(stringValueMap.get(x))
                .setTextValue(textValueMap.get(x))
                .setNumberValue(numberValueMap.get(x))
                .setDateValue(dateValueMap.get(x))
                .setMultiStringValue(multiStringValueMap.get(x))
                .build()
            );
        });

        return transformedData;
    }
}
