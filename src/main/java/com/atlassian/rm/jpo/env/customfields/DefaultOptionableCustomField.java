/*
 * A custom field that also carries selectable options: a list of global options plus option lists
 * keyed by Long ids. The superclass constructor validates the base fields. The two collections are
 * stored and returned as given, without copies or null checks, so callers share the same
 * instances.
 */
package com.atlassian.rm.jpo.env.customfields;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.google.common.base.Optional;

import java.util.List;
import java.util.Map;

public class DefaultOptionableCustomField extends DefaultCustomField implements OptionableCustomField<String>
{

    private final List<Option<String>> globalOptions;

    /**
     * Each key maps to its own option list. The map is the caller's instance, so changes made
     * outside are visible through the getter.
     */
    private final Map<Long, List<Option<String>>> projectScopedOptions;

    public DefaultOptionableCustomField(
            final long id,
            final String title,
            final Optional<String> description,
            final CustomFieldType customFieldType, final List<Option<String>> globalOptions,
            final Map<Long, List<Option<String>>> projectScopedOptions) throws DataValidationException
    {
        super(id, title, description, customFieldType);
        this.globalOptions = globalOptions;
        this.projectScopedOptions = projectScopedOptions;
    }

    public List<Option<String>> getGlobalOptions()
    {
        return globalOptions;
    }

    public Map<Long, List<Option<String>>> getProjectScopedOptions()
    {
        return projectScopedOptions;
    }

}
