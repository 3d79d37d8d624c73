/*
 * Pairs a Lucene field with the configuration it was created from. Document73.add reads both
 * through package-private getters to decide which stored and doc-values companions to add. The
 * factory turns text into analyzed or exact-match fields according to the configuration, turns
 * booleans into exact-match text, and turns numbers into point fields.
 */
package com.atlassian.rm.common.bridges.lucene;

import org.apache.lucene.document.DoublePoint;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.LongPoint;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexableField;

/**
 * Implementation of the {@link Field} interface.
 */
public class Field73 implements Field {
    
    /**
     * The Lucene field that gets added to documents; name and string value are read from it
     * directly.
     */
    private final IndexableField indexableField;
    /**
     * Kept alongside the field because Lucene point fields cannot record stored or sortable
     * settings themselves.
     */
    private final Configuration configuration;

    Field73(final IndexableField indexableField, final Configuration configuration) {
        this.indexableField = indexableField;
        this.configuration = configuration;
    }

    IndexableField getLuceneValue() {
        return indexableField;
    }

    Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public String getName() {
        return indexableField.name();
    }

    @Override
    public String getStringValue() {
        return indexableField.stringValue();
    }
    
    public static class Factory implements Field.Factory {

        @Override
        public Field createTextField(final String name, final String value, final Configuration configuration) {
            FieldType fieldType;
            if (configuration.isAnalyzed()) {
                // The shared TYPE_STORED and TYPE_NOT_STORED types are frozen, so they are copied
                // into a new FieldType before setOmitNorms changes it; changing a frozen type
                // throws IllegalStateException.
                fieldType = new FieldType(configuration.isStored()
                        ? TextField.TYPE_STORED
                        : TextField.TYPE_NOT_STORED);
            } else {
                // StringField types index the whole value as a single token, so a lookup must
                // match the exact string.
                fieldType = new FieldType(configuration.isStored()
                        ? StringField.TYPE_STORED
                        : StringField.TYPE_NOT_STORED);
            }
            fieldType.setOmitNorms(configuration.isOmitNorms());
            return new Field73(
                    new org.apache.lucene.document.Field(name, value, fieldType),
                    configuration);
        }

        @Override
        public Field createBooleanField(final String name, final boolean value) {
            // The boolean becomes a string through LuceneConstants.valueOf and is kept as one
            // unanalyzed token, so term lookups must use that same string.
            return createTextField(name, LuceneConstants.valueOf(value), Field.StandardConfigurations.NOT_ANALYZED);
        }

        @Override
        public Field createNumericField(final String name, final long value) {
            // LongPoint alone only supports range queries. Whether Document73.add also stores or
            // sorts this value depends on the ANALYZED configuration passed here.
            return new Field73(
                    new LongPoint(name, value),
                    Field.StandardConfigurations.ANALYZED);
        }

        @Override
        public Field createNumericField(final String name, final double value) {
            return new Field73(
                    new DoublePoint(name, value),
                    Field.StandardConfigurations.ANALYZED);
        }
    }
}
