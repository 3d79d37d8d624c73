/*
 * Converts longs to the legacy prefix-coded string form for use as index terms, and inherits the
 * rest from BaseNumberValueConverter. Instances come only from the Factory.
 */
package com.atlassian.rm.common.bridges.lucene;

import com.atlassian.jira.lucenelegacy.NumericUtils;

/**
 * Implementation of the {@link NumberValueConverter} interface.
 */
public class NumberValueConverter73 extends BaseNumberValueConverter implements NumberValueConverter {


    private NumberValueConverter73() {}

    @Override
    public String getStringForLucene(Long numericValue) {
        return  NumericUtils.longToPrefixCoded(numericValue);
    }

    public static class Factory implements NumberValueConverter.Factory {

        @Override
        public NumberValueConverter create() {
            return new NumberValueConverter73();
        }
    }
}
