package com.atlassian.rm.jpo.scheduling.roadmap.scheduling.math;

import java.util.List;

/**
 * Combinatorial helpers of the assignment search.
 */
final class MathUtil
{
    private MathUtil()
    {
    }

    /**
     * One row for every way of picking one option from each list (the cartesian product of the
     * option indices), the last list varying fastest. Lists [a,b] and [c] give rows {0,0} and {1,0}.
     */
    static <T> int[][] generateAllCombinationsAsMatrix(final List<? extends List<T>> options)
    {
        // Starts at 1, so no lists give one empty row and any empty list gives zero rows. A
        // product beyond int range throws ArithmeticException.
        int rows = 1;
        for (final List<T> option : options)
        {
            rows = Math.multiplyExact(rows, option.size());
        }
        final int[][] matrix = new int[rows][options.size()];
        for (int row = 0; row < rows; row++)
        {
            // The row number is read as mixed-radix digits. Sizes [2,3] and row 4 give 4%3=1, then
            // 1%2=1, so {1,1}. With zero rows this loop never runs, so size is never 0 here.
            int rest = row;
            for (int column = options.size() - 1; column >= 0; column--)
            {
                final int size = options.get(column).size();
                matrix[row][column] = rest % size;
                rest /= size;
            }
        }
        return matrix;
    }
}
