package com.atlassian.rm.jpo.schedulingx.persist;

/**
 * Writes number matrices in the format {@link ProblemFileReader} reads: one row per line, the
 * cells separated by single spaces, whole numbers without decimals and absent cells as "-".
 */
final class ArrayHelper
{
    private static final String ABSENT = "-";

    private ArrayHelper()
    {
    }

    /**
     * Every row, the last one included, ends with a line break.
     */
    static String toString(final Number[][] matrix)
    {
        final StringBuilder string = new StringBuilder();
        for (final Number[] row : matrix)
        {
            for (int column = 0; column < row.length; column++)
            {
                // Single spaces go only between cells, so no row has a trailing space.
                if (column > 0)
                {
                    string.append(' ');
                }
                string.append(toString(row[column]));
            }
            string.append('\n');
        }
        return string.toString();
    }

    private static String toString(final Number cell)
    {
        if (cell == null)
        {
            return ABSENT;
        }
        final double value = cell.doubleValue();
        // The range check stops infinities from being cast to long; 3.0 is written as 3, while
        // infinity and NaN fall through to toString.
        if (value == Math.rint(value) && Math.abs(value) < Long.MAX_VALUE)
        {
            return Long.toString((long) value);
        }
        return cell.toString();
    }
}
