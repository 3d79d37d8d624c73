/*
 * Wraps one Lucene document and translates bridge fields into Lucene fields. Adding a field always
 * adds its Lucene value first. It may then add companion fields under the same name, chosen from
 * the field's configuration: a stored copy for point values and doc values for sorting. Reading a
 * field back works the other way: a configuration is rebuilt from the Lucene field type.
 * IndexWriter73 takes the wrapped document through getLuceneValue to index it, so changes made
 * through this wrapper are what gets written.
 */
package com.atlassian.rm.common.bridges.lucene;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import org.apache.lucene.document.DoubleDocValuesField;
import org.apache.lucene.document.DoublePoint;
import org.apache.lucene.document.LongPoint;
import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.SortedNumericDocValuesField;
import org.apache.lucene.document.SortedSetDocValuesField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.index.DocValuesType;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.IndexableFieldType;
import org.apache.lucene.util.BytesRef;
import org.apache.lucene.util.NumericUtils;

public class Document73 implements Document {

    private final org.apache.lucene.document.Document document;

    public Document73(final org.apache.lucene.document.Document document) {
        this.document = document;
    }

    org.apache.lucene.document.Document getLuceneValue() {
        return document;
    }

    @Override
    public void add(Field field) {
        // The field must be a Field73, or this cast throws ClassCastException; the configuration
        // comes from the factory that built it.
        final IndexableField value = ((Field73) field).getLuceneValue();
        final Field.Configuration configuration = ((Field73) field).getConfiguration();
        document.add(value);
        // Point fields are indexed for range queries only and keep no stored value or doc values.
        // The stored copy and the sort values must therefore be added as separate fields with the
        // same name.
        if (value instanceof LongPoint) {
            if (configuration.isStored()) {
                document.add(new StoredField(value.name(), value.numericValue().longValue()));
            }
            if (configuration.isSortable()) {
                // NumericDocValuesField allows one value per document and field, so multi-valued
                // fields use SortedNumericDocValuesField, which keeps every value.
                if (configuration.isMultiValued()) {
                    document.add(new SortedNumericDocValuesField(value.name(), value.numericValue().longValue()));
                } else {
                    document.add(new NumericDocValuesField(value.name(), value.numericValue().longValue()));
                }
            }
        } else if (value instanceof DoublePoint) {
            if (configuration.isStored()) {
                document.add(new StoredField(value.name(), value.numericValue().doubleValue()));
            }
            if (configuration.isSortable()) {
                if (configuration.isMultiValued()) {
                    // Sorted numeric doc values hold longs, so the double is mapped with
                    // doubleToSortableLong, which keeps the order: -1.0 still sorts before 0.5.
                    document.add(new SortedNumericDocValuesField(value.name(), NumericUtils.doubleToSortableLong(value.numericValue().doubleValue())));
                } else {
                    document.add(new DoubleDocValuesField(value.name(), value.numericValue().doubleValue()));
                }
            }
        } else if (configuration.isSortable()) {
            if (configuration.isMultiValued()) {
                document.add(new SortedSetDocValuesField(value.name(), new BytesRef(value.stringValue())));
            } else {
                document.add(new SortedDocValuesField(value.name(), new BytesRef(value.stringValue())));
            }
        }
    }

    @Override
    public void removeField(String name) {
        document.removeField(name);
    }

    @Override
    public Field getField(String name) {
        // For a document built here, this is the first field added under the name, which is the
        // indexed value rather than its companions.
        final IndexableField field = document.getField(name);
        // The configuration is rebuilt from the stored field type, so it reflects only what Lucene
        // kept; a missing name returns null, as Lucene does.
        if (field == null) {
            return null;
        }
        return new Field73(field, toFieldConfiguration(field.fieldType()));
    }

    @Override
    public List<Field> getFields() {
        // Lists.transform gives a lazy view, so every get or iteration wraps the Lucene field in a
        // new Field73 again.
        return Lists.transform(document.getFields(), new Function<IndexableField, Field>() {
            @Override
            public Field apply(IndexableField field) {
                return new Field73(field, toFieldConfiguration(field.fieldType()));
            }
        });
    }

    /**
     * Any doc-values type except NONE counts as sortable. Only SORTED_SET and SORTED_NUMERIC count
     * as multi-valued. For example, a field added as NumericDocValuesField has type NUMERIC and
     * comes back as sortable but not multi-valued.
     */
    private Field.Configuration toFieldConfiguration(final IndexableFieldType fieldType) {
        return Field.Configuration.BUILDER.get()
                .setAnalyzed(fieldType.tokenized())
                .setStored(fieldType.stored())
                .setSortable(fieldType.docValuesType() != DocValuesType.NONE)
                .setMultiValued(fieldType.docValuesType() == DocValuesType.SORTED_SET || fieldType.docValuesType() == DocValuesType.SORTED_NUMERIC)
                .setOmitNorms(fieldType.omitNorms())
                .build();
    }

    @Override
    public String getValue(String name) {
        // Returns the first string value added under the name, or null when there is none; numeric
        // stored values have no string value.
        return document.get(name);
    }

    @Override
    public List<String> getValues(String name) {
        // Arrays.asList gives a fixed-size list; it is empty when no field of that name has a
        // string value.
        return Arrays.asList(document.getValues(name));
    }

    public static class Factory implements Document.Factory {

        @Override
        public Document create() {
            return new Document73(
                    new org.apache.lucene.document.Document()
            );
        }
    }
}
