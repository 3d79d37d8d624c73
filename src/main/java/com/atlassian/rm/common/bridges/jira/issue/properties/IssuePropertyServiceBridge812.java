/*
 * Reads and writes issue entity properties as the logged-in user, optionally with permission
 * checks skipped. Both paths call the host's issue property service first, then pass a valid
 * result through checkIssueIsNotArchived. That check looks the issue up again and swaps in a
 * NOT_FOUND error if the issue is gone or archived, so an archived issue acts as if it were
 * missing. getProperty maps the outcome to a Guava Optional. setProperty validates through
 * validateSetProperty, then stores, and throws IllegalStateException if either step fails. Error
 * texts are localised for the acting user.
 */
package com.atlassian.rm.common.bridges.jira.issue.properties;

import com.atlassian.jira.bc.ServiceResultImpl;
import com.atlassian.jira.bc.issue.properties.IssuePropertyService;
import com.atlassian.jira.entity.property.EntityPropertyOptions;
import com.atlassian.jira.entity.property.EntityPropertyService;
import com.atlassian.jira.entity.property.EntityPropertyType;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;

import io.atlassian.fugue.Option;

import java.util.function.BiFunction;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.bridges.jira.issue.properties.IssuePropertyServiceBridge812")
@SupportedVersions(all = true)
public class IssuePropertyServiceBridge812 implements IssuePropertyServiceBridge
{
    /**
     * Message key for archived issues; the translated entity-type name is filled in as its
     * argument.
     */
    private static final String ISSUE_DOES_NOT_EXIST_KEY = "jira.properties.service.entity.does.not.exist";

    private final JiraAuthenticationContext authenticationContext;
    private final IssuePropertyService issuePropertyService;
    private final IssueManager issueManager;
    /**
     * Yields an I18nHelper for a given user, so error texts follow that user's locale.
     */
    private final I18nHelper.BeanFactory i18nFactory;

    @Autowired
    public IssuePropertyServiceBridge812(final JiraAuthenticationContext authenticationContext,
                                         final IssuePropertyService issuePropertyService,
                                         final IssueManager issueManager,
                                         final I18nHelper.BeanFactory i18nFactory)
    {
        this.authenticationContext = authenticationContext;
        this.issuePropertyService = issuePropertyService;
        this.issueManager = issueManager;
        this.i18nFactory = i18nFactory;
    }

    @Override
    public Optional<String> getProperty(final long issueId, final String propertyKey, final boolean skipPermissionChecks)
    {
        final ApplicationUser user = authenticationContext.getLoggedInUser();

        EntityPropertyService.PropertyResult propertyResult;
        // The flag chooses which service overload to call; when it is true, a fresh options object
        // from skipPermissionChecks() is passed.
        if (skipPermissionChecks)
        {
            propertyResult = issuePropertyService.getProperty(user, issueId, propertyKey, skipPermissionChecks());
        }
        else
        {
            propertyResult = issuePropertyService.getProperty(user, issueId, propertyKey);
        }
        // The constructor reference lets the helper rebuild a result of this same type when it
        // must swap in an error.
        propertyResult = checkIssueIsNotArchived(propertyResult, user, issueId, EntityPropertyService.PropertyResult::new);

        // Any result without an entity property maps to absent, including the not-found
        // replacement built with Option.none(). Error details are not passed on to the caller.
        return propertyResult.getEntityProperty().isEmpty()
                ?
                Optional.<String>absent()
                :
                Optional.of(propertyResult.getEntityProperty().get().getValue());
    }

    /**
     * Validates first, then stores with that validation result as the logged-in user. A write that
     * fails validation or is refused throws an IllegalStateException carrying the host's errors.
     */
    @Override
    public void setProperty(final long issueId, final String propertyKey, final String propertyValue, final boolean skipPermissionChecks)
    {
        // Validation includes the archive check, so an archived or deleted issue fails here with
        // the validation message.
        final EntityPropertyService.SetPropertyValidationResult validationResult = validateSetProperty(issueId, propertyKey, propertyValue, skipPermissionChecks);
        if (!validationResult.isValid())
        {
            throw new IllegalStateException("Unable to validate issue property: " + validationResult.getErrorCollection());
        }

        // The store call reuses the validation result and reads the logged-in user again. The skip
        // option is carried only through the earlier validation.
        final EntityPropertyService.PropertyResult setResult = issuePropertyService.setProperty(authenticationContext.getLoggedInUser(), validationResult);
        if (!setResult.isValid())
        {
            throw new IllegalStateException("Unable to set issue property: " + setResult.getErrorCollection());
        }
    }

    @VisibleForTesting
    EntityPropertyService.SetPropertyValidationResult validateSetProperty(final long issueId, final String propertyKey, final String propertyValue,
            final boolean skipPermissionChecks)
    {
        final ApplicationUser user = authenticationContext.getLoggedInUser();

        // PropertyInput takes the value first and the key second.
        final EntityPropertyService.PropertyInput propertyInput = new EntityPropertyService.PropertyInput(propertyValue, propertyKey);

        EntityPropertyService.SetPropertyValidationResult validationResult;
        if (skipPermissionChecks)
        {
            validationResult = issuePropertyService.validateSetProperty(user, issueId, propertyInput, skipPermissionChecks());
        }
        else
        {
            validationResult = issuePropertyService.validateSetProperty(user, issueId, propertyInput);
        }
        // The archive check runs only on a result the host has already found valid, so the host's
        // own errors take precedence.
        validationResult = checkIssueIsNotArchived(validationResult, user, issueId, EntityPropertyService.SetPropertyValidationResult::new);

        return validationResult;
    }

    /*
     *  Replaces a valid result with a not-found error when the issue
     *  no longer exists or has been archived.
     */
    private <T extends ServiceResultImpl> T checkIssueIsNotArchived(
            T result,
            ApplicationUser user,
            long issueId,
            final BiFunction<ErrorCollection, Option, T> constructor)
    {
        // An invalid result is returned unchanged, and the issue is not looked up a second time.
        if (result.isValid() )
        {
            final Issue issue = issueManager.getIssueObject(issueId);
            // A deleted issue uses its own message key, while an archived one uses the entity-type
            // message below; both carry the NOT_FOUND reason.
            if (issue == null)
            {
                final I18nHelper i18n = getI18n(user);
                final ErrorCollection errors = new SimpleErrorCollection();
                errors.addErrorMessage(
                        i18n.getText("issue.service.issue.wasdeleted"),
                        ErrorCollection.Reason.NOT_FOUND
                );
                // Option.none() means the rebuilt result holds no property or validated input.
                return constructor.apply(errors, Option.none());
            }
            else if  (issue.isArchived())
            {
                final I18nHelper i18n = getI18n(user);
                // The entity-type name is translated first, then inserted into the archived-issue
                // message.
                final String entityType = i18n.getText(EntityPropertyType.ISSUE_PROPERTY.getI18nKeyForEntityName());
                final String errorMessage = i18n.getText(ISSUE_DOES_NOT_EXIST_KEY, entityType);

                final ErrorCollection errors = new SimpleErrorCollection();
                errors.addErrorMessage(errorMessage, ErrorCollection.Reason.NOT_FOUND);

                return constructor.apply(errors, Option.none());
            }
        }
        return result;
    }

    @VisibleForTesting
    EntityPropertyOptions skipPermissionChecks() {
        // Builds a new options object on each call. It is package-visible so tests can check or
        // replace it.
        return new EntityPropertyOptions.Builder().skipPermissionChecks().build();
    }

    private I18nHelper getI18n(final ApplicationUser user)
    {
        // The helper is created per call for the given user, not cached.
        return i18nFactory.getInstance(user);
    }
}
