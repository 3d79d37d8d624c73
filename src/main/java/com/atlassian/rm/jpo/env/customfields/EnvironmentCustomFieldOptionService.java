/*
 * Gives custom field options as lists of string-valued Options, either for a set of ids or for all
 * options; both methods can throw DataValidationException.
 */
package com.atlassian.rm.jpo.env.customfields;

import com.atlassian.rm.common.basics.validation.DataValidationException;

import java.util.List;
import java.util.Set;

/**
 * Reads the options of the environment's custom fields.
 */
public interface EnvironmentCustomFieldOptionService
{
    List<Option<String>> getOptions(Set<Long> ids) throws DataValidationException;

    List<Option<String>> getAllOptions() throws DataValidationException;
}
