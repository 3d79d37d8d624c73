/*
 * Callers get a Builder from Configuration.BUILDER, set the flags they want, and build an
 * immutable Configuration that createTextField takes. StandardConfigurations offers two ready-made
 * ones.
 */
package com.atlassian.rm.common.bridges.lucene;

import com.google.common.base.Supplier;

/**
 * A named value of a document.
 */
public interface Field
{
    String getName();

    String getStringValue();

    interface Factory
    {
        /**
         * Only text fields take a Configuration; how boolean and numeric fields are indexed is
         * left to the factory.
         */
        Field createTextField(String name, String value, Configuration configuration);

        Field createBooleanField(String name, boolean value);

        /**
         * Overloaded on long and double: an int argument resolves to this long version, while a
         * float widens to the double version.
         */
        Field createNumericField(String name, long value);

        Field createNumericField(String name, double value);
    }

    /**
     * How a field is indexed: analyzed (split into words) or kept whole, stored, sortable, with several values per
     * document, without norms.
     */
    final class Configuration
    {
        /**
         * A Supplier rather than one shared Builder, so each get() hands out a new mutable Builder
         * and callers never share flags.
         */
        public static final Supplier<Builder> BUILDER = new Supplier<Builder>()
        {
            @Override
            public Builder get()
            {
                return new Builder();
            }
        };

        private final boolean analyzed;
        private final boolean stored;
        private final boolean sortable;
        private final boolean multiValued;
        private final boolean omitNorms;

        /**
         * Copies the builder's flags, so later setter calls on the same builder do not change an
         * already built Configuration.
         */
        private Configuration(final Builder builder)
        {
            this.analyzed = builder.analyzed;
            this.stored = builder.stored;
            this.sortable = builder.sortable;
            this.multiValued = builder.multiValued;
            this.omitNorms = builder.omitNorms;
        }

        public boolean isAnalyzed()
        {
            return analyzed;
        }

        public boolean isStored()
        {
            return stored;
        }

        public boolean isSortable()
        {
            return sortable;
        }

        public boolean isMultiValued()
        {
            return multiValued;
        }

        public boolean isOmitNorms()
        {
            return omitNorms;
        }

        public static final class Builder
        {
            /**
             * Each flag starts false, so an unset option is off. For example, a builder with only
             * setStored(true) yields a stored, unanalyzed, unsortable, single-valued field that
             * keeps norms.
             */
            private boolean analyzed;
            private boolean stored;
            private boolean sortable;
            private boolean multiValued;
            private boolean omitNorms;

            /**
             * Private, so builders come only from BUILDER.
             */
            private Builder()
            {
            }

            public Builder setAnalyzed(final boolean analyzed)
            {
                this.analyzed = analyzed;
                return this;
            }

            public Builder setStored(final boolean stored)
            {
                this.stored = stored;
                return this;
            }

            public Builder setSortable(final boolean sortable)
            {
                this.sortable = sortable;
                return this;
            }

            public Builder setMultiValued(final boolean multiValued)
            {
                this.multiValued = multiValued;
                return this;
            }

            public Builder setOmitNorms(final boolean omitNorms)
            {
                this.omitNorms = omitNorms;
                return this;
            }

            /**
             * May be called again on the same builder; each call yields a separate Configuration
             * from the flags as they stand.
             */
            public Configuration build()
            {
                return new Configuration(this);
            }
        }
    }

    /**
     * The usual configurations: a stored value kept whole (ids, keys, flags), and a stored value split into words.
     */
    final class StandardConfigurations
    {
        /**
         * Omits norms as well, which ANALYZED keeps; neither is sortable or multi-valued.
         */
        public static final Configuration NOT_ANALYZED = Configuration.BUILDER.get().setStored(true).setOmitNorms(true).build();

        public static final Configuration ANALYZED = Configuration.BUILDER.get().setAnalyzed(true).setStored(true).build();

        private StandardConfigurations()
        {
        }
    }
}
