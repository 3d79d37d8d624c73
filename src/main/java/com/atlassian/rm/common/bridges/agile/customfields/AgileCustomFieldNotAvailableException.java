package com.atlassian.rm.common.bridges.agile.customfields;

/**
 * One of the agile add-on's own custom fields could not be read.
 */
public class AgileCustomFieldNotAvailableException extends Exception
{
    /**
     * The name goes only into the message; it is not kept as a field.
     */
    public AgileCustomFieldNotAvailableException(final String customFieldName)
    {
        super("Agile custom field not available: " + customFieldName);
    }
}
