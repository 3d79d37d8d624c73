/*
 * Turns a seconds estimate into minutes text; 150 seconds gives "2m".
 */
package com.atlassian.rm.jpo.env.conversion;

public class JiraTimeEstimateConverter
{
    public static String convertToJiraFormat(long estimateInSeconds)
    {
        return Long.toString(Math.round(estimateInSeconds / 60)) + "m";
    }
}
