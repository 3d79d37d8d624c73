package com.atlassian.rm.common.env.formats;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * This class formats and parses decimal numbers with 14 integer digits and 3 decimal digits,
 * using '.' as the decimal separator and no grouping.
 */
public class StoryPointDecimalFormat extends DecimalFormat
{
    public StoryPointDecimalFormat()
    {
        // Symbols otherwise follow the default locale; only the decimal separator is fixed.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        setGroupingUsed(false);
        // Pads with leading zeros, so 5 formats as "00000000000005.000".
        setMinimumIntegerDigits(14);
        // Integer digits beyond fourteen are dropped when formatting.
        setMaximumIntegerDigits(14);
        setMinimumFractionDigits(3);
        setMaximumFractionDigits(3);
        setDecimalFormatSymbols(dfs);
    }
}
