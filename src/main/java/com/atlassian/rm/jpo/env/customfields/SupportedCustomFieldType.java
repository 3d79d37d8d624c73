package com.atlassian.rm.jpo.env.customfields;

import com.google.common.base.Optional;

/**
 * The custom field types whose values plans read from the issue index, by the host's type key.
 */
public enum SupportedCustomFieldType
{
    /**
     * Keys must equal the host's type keys exactly, since forKey compares them with equals.
     */
    SINGLE_SELECT("com.atlassian.jira.plugin.system.customfieldtypes:select"),
    MULTI_SELECT("com.atlassian.jira.plugin.system.customfieldtypes:multiselect"),
    LABELS("com.atlassian.jira.plugin.system.customfieldtypes:labels"),
    NUMBER("com.atlassian.jira.plugin.system.customfieldtypes:float"),
    TEXT("com.atlassian.jira.plugin.system.customfieldtypes:textfield"),
    DATE("com.atlassian.jira.plugin.system.customfieldtypes:datepicker");

    private final String key;

    SupportedCustomFieldType(final String key)
    {
        this.key = key;
    }

    /**
     * Linear scan over six constants; a null or unknown key yields absent, because equals(null) is
     * false.
     */
    public static Optional<SupportedCustomFieldType> forKey(final String key)
    {
        for (final SupportedCustomFieldType type : values())
        {
            if (type.key.equals(key))
            {
                return Optional.of(type);
            }
        }
        return Optional.absent();
    }

    /**
     * The suffix of a second index field holding the values (for sorting and filtering); the host's index holds the
     * values of each of these types under the field's id alone ("customfield_10100"), so there is none.
     */
    public Optional<String> getAdditionalFieldSuffix()
    {
        return Optional.absent();
    }
}
