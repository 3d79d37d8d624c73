/*
 * Holds a small tolerance value and the instance folder experiments load.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.experiment;

public class Constants
{
    public static final double EPS = 0.001;
    public static final String INSTANCE_FOLDER = "assignmentProblems-200-10-5";
}
