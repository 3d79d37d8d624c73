/*
 * Base for the date fields, linking host form values, issue-property storage and day text. Values
 * are written through a persister bound to one issue property. The parse and render methods
 * convert between "yyyy-mm-dd" text and a Date at UTC midnight. validateFromParams adds a check
 * across fields after the host's own checks. Subclasses supply the property, that check and its
 * message key.
 */
package com.atlassian.rm.jpo.customfields.common;

import com.atlassian.jira.issue.customfields.impl.AbstractSingleFieldType;
import com.atlassian.jira.issue.customfields.impl.FieldValidationException;
import com.atlassian.jira.issue.customfields.persistence.PersistenceFieldType;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.rm.common.env.issues.EnvironmentIssuePropertyService;
import com.atlassian.rm.common.env.issues.IssueProperty;
import com.google.common.base.Optional;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * A date field whose value is kept in an issue property, as milliseconds of the day's start (UTC); its text is the
 * day, as in "2024-05-31". A value the form sends for an issue must fit with the issue's other values.
 */
public abstract class IssuePropertyDateCustomFieldType extends AbstractSingleFieldType<Date>
{
    private final EnvironmentIssuePropertyService issuePropertyService;
    private final I18nHelper i18n;

    protected IssuePropertyDateCustomFieldType(final EnvironmentIssuePropertyService issuePropertyService, final IssueProperty issueProperty,
                                               final I18nHelper i18n)
    {
        // The persister is bound to the subclass's issue property, so each subclass stores its
        // value in its own property.
        super(new IssuePropertyCustomFieldValuePersister(issuePropertyService, issueProperty));
        this.issuePropertyService = issuePropertyService;
        this.i18n = i18n;
    }

    protected EnvironmentIssuePropertyService getIssuePropertyService()
    {
        return issuePropertyService;
    }

    /**
     * Whether the value the form sent fits with the issue's other values.
     */
    protected abstract boolean isValid(long issueId, Optional<Long> value);

    /**
     * The key of the text saying why a value does not fit.
     */
    protected abstract String getInvalidValueI18nKey();

    @Override
    public void validateFromParams(final CustomFieldParams relevantParams, final ErrorCollection errorCollectionToAddTo, final FieldConfig config)
    {
        // The host's own checks run first.
        super.validateFromParams(relevantParams, errorCollectionToAddTo, config);
        final Optional<Long> issueId = CustomFieldParamsHelper.getIssueIdFromParameters(relevantParams);
        // The cross-field check runs only when the host found no error and the parameters carry an
        // issue id, so a form without an issue id skips it.
        if (!errorCollectionToAddTo.hasAnyErrors() && issueId.isPresent())
        {
            final Date value = getValueFromCustomFieldParams(relevantParams);
            // A cleared field yields a null Date, which is passed as an absent value rather than
            // failing.
            if (!isValid(issueId.get(), Optional.fromNullable(value == null ? null : value.getTime())))
            {
                // The message text is looked up through the subclass's key.
                errorCollectionToAddTo.addErrorMessage(i18n.getText(getInvalidValueI18nKey()));
            }
        }
    }

    @Override
    protected PersistenceFieldType getDatabaseType()
    {
        return PersistenceFieldType.TYPE_DATE;
    }

    @Override
    protected Object getDbValueFromObject(final Date date)
    {
        // The value is stored as epoch milliseconds.
        return date.getTime();
    }

    @Override
    protected Date getObjectFromDbValue(final Object databaseValue) throws FieldValidationException
    {
        // Any Number read back is taken as epoch milliseconds.
        return new Date(((Number) databaseValue).longValue());
    }

    @Override
    public String getStringFromSingularObject(final Date date)
    {
        // Null renders as an empty string. Otherwise the day is taken in UTC and any time of day
        // is dropped; for example, 1717113600000 gives "2024-05-31".
        return date == null ? "" : date.toInstant().atZone(ZoneOffset.UTC).toLocalDate().toString();
    }

    @Override
    public Date getSingularObjectFromString(final String text) throws FieldValidationException
    {
        try
        {
            // Null or empty text means no value. Otherwise the text is parsed as an ISO day at UTC
            // midnight; for example, "2024-05-31" gives 1717113600000.
            return text == null || text.isEmpty() ? null : new Date(LocalDate.parse(text).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
        }
        catch (final DateTimeParseException e)
        {
            // Text such as "31/05/2024" fails to parse and is reported as a field error.
            throw new FieldValidationException("'" + text + "' is no date of the form yyyy-mm-dd");
        }
    }
}
