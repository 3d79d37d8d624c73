// Stand-in for the agile add-on's API: the errors of a service call, each by its message key.
package com.atlassian.greenhopper.model.validation;

import java.util.ArrayList;
import java.util.List;

public class ErrorCollection
{
    public static class ErrorItem
    {
        private final String messageKey;

        public ErrorItem(final String messageKey)
        {
            this.messageKey = messageKey;
        }

        public String getMessageKey()
        {
            return messageKey;
        }

        @Override
        public String toString()
        {
            return messageKey;
        }
    }

    private final List<ErrorItem> errors = new ArrayList<ErrorItem>();

    public List<ErrorItem> getErrors()
    {
        return errors;
    }

    public boolean hasErrors()
    {
        return !errors.isEmpty();
    }

    public void addError(final String messageKey)
    {
        errors.add(new ErrorItem(messageKey));
    }

    @Override
    public String toString()
    {
        return errors.toString();
    }
}
