package com.atlassian.rm.jpo.env.customfields;

import java.util.List;
import java.util.Map;

/**
 * A custom field with selectable options: global ones and ones by project id.
 */
public interface OptionableCustomField<T> extends CustomField
{
    List<Option<T>> getGlobalOptions();

    /**
     * Keyed by project id; options for all projects come from getGlobalOptions instead.
     */
    Map<Long, List<Option<T>>> getProjectScopedOptions();
}
