/*
 * A period problem that can also be written with Java serialization.
 */
package com.atlassian.rm.jpo.schedulingx.overbook.common;

import java.io.Serializable;

public interface SerializablePeriodAssignmentProblem extends PeriodAssignmentProblem, Serializable
{
}
