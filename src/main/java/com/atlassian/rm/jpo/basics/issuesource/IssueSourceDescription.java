/*
 * Describes an issue source by value, type and optional planning-unit conversion factor.
 */
package com.atlassian.rm.jpo.basics.issuesource;

import com.google.common.base.Optional;

public interface IssueSourceDescription
{
    String getValue();

    IssueSourceType getType();

    Optional<Double> getPlanningUnitConversionFactor();
}
