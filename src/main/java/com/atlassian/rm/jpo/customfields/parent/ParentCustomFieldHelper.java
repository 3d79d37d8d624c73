/*
 * Backs a Jira custom field whose value is another issue acting as the parent of the issue being
 * viewed or edited. Form input is turned into an issue key, issues are looked up by key or id
 * through the retrieval service, and the stored parent id is read or written through the parent
 * service. The visibility service filters reads, deciding whether a found parent may be shown or
 * fits the hierarchy, and gates writes on editability. The methods that query the visibility
 * service log failures and return absent, false or a fixed message, except the write, which
 * rethrows. Summary, icon and epic lookups return an empty string when nothing is found.
 */
package com.atlassian.rm.jpo.customfields.parent;

import static com.google.common.base.Optional.absent;
import static com.google.common.base.Optional.fromNullable;
import static com.google.common.base.Optional.of;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.impl.FieldValidationException;
import com.atlassian.jira.issue.customfields.view.CustomFieldParams;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.plugin.issue.IssueUrlService;
import com.atlassian.rm.jpo.customfields.parent.issue.IssueEpicLinkService;
import com.atlassian.rm.jpo.customfields.parent.issue.IssueIconTypeUrlService;
import com.atlassian.rm.jpo.customfields.parent.issue.IssueParentService;
import com.atlassian.rm.jpo.customfields.parent.issue.IssueRetrievalService;
import com.atlassian.rm.jpo.customfields.parent.visibility.ParentFieldEditableReason;
import com.atlassian.rm.jpo.customfields.parent.visibility.ParentFieldEditableReasonI18n;
import com.atlassian.rm.jpo.customfields.parent.visibility.ParentFieldVisibilityService;
import com.atlassian.rm.jpo.env.issues.SimpleIssueAttributes;
import com.google.common.base.Optional;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.customfields.parent.ParentCustomFieldHelper")
public class ParentCustomFieldHelper
{
    private static final Log LOGGER = Log.with(ParentCustomFieldHelper.class);
    private final IssueRetrievalService issueRetrievalService;
    private final IssueParentService issueParentService;
    private final IssueUrlService issueUrlService;
    private final IssueIconTypeUrlService issueIconTypeUrlService;
    private final IssueEpicLinkService issueEpicLinkService;
    private final ParentFieldVisibilityService parentFieldVisibilityService;
    private final ParentFieldEditableReasonI18n parentFieldEditableReasonI18N;

    @Autowired
    public ParentCustomFieldHelper(
            final IssueRetrievalService issueRetrievalService,
            final IssueParentService issueParentService,
            final IssueUrlService issueUrlService,
            final IssueIconTypeUrlService issueIconTypeUrlService,
            final IssueEpicLinkService issueEpicLinkService,
            final ParentFieldVisibilityService parentFieldVisibilityService,
            final ParentFieldEditableReasonI18n parentFieldEditableReasonI18N)
    {
        this.issueRetrievalService = issueRetrievalService;
        this.issueParentService = issueParentService;
        this.issueUrlService = issueUrlService;
        this.issueIconTypeUrlService = issueIconTypeUrlService;
        this.issueEpicLinkService = issueEpicLinkService;
        this.parentFieldVisibilityService = parentFieldVisibilityService;
        this.parentFieldEditableReasonI18N = parentFieldEditableReasonI18N;
    }

    // Gives the field's string form: an absent issue yields an empty string, not null.
    public String getKeyFromIssue(final Optional<SimpleIssueAttributes> issue)
    {
        if (issue.isPresent())
        {
            return issue.get().getKey();
        }
        return "";
    }

    public Optional<SimpleIssueAttributes> getIssueByKeyWithValidation(final Optional<String> issueKey)
            throws FieldValidationException
    {
        // Unlike the getByKey lookups used elsewhere in this class, this variant declares
        // FieldValidationException, which callers pass on to the field framework.
        return issueRetrievalService.getByKeyWithValidation(issueKey);
    }

    public void validateForm(
            final CustomFieldParams formParameters,
            final com.atlassian.jira.util.ErrorCollection errorCollectionToAddTo)
    {
        final Optional<String> issueKey = getIssueKey(formParameters);
        // A null, empty or whitespace-only key means no parent was chosen, so clearing the field
        // adds no error.
        if (StringUtils.isBlank(issueKey.orNull()))
        {
            return;
        }
        final Optional<SimpleIssueAttributes> issue = issueRetrievalService.getByKey(issueKey);
        if (!issue.isPresent())
        {
            // A missing issue is reported into the collection rather than thrown; for example key
            // ABC-1 with no match adds "Issue 'ABC-1' could not be found".
            errorCollectionToAddTo.addErrorMessage("Issue '" + issueKey.get() + "' could not be found");
        }
    }

    // Writes nothing when the child's parent is not editable, and only logs a warning. A failed
    // write is logged and passed on to the caller, so the change is not taken as stored. An absent
    // parent is passed on as an absent id.
    public void setIssueParent(final Issue child, final Optional<SimpleIssueAttributes> parent)
    {
        try
        {
            // The editability check sits inside the same try as the write, so an exception from
            // the check is also logged and rethrown.
            if (parentFieldVisibilityService.isParentEditable(child))
            {
                issueParentService.setParentId(child.getId(), getIssueId(parent));
            }
            else
            {
                LOGGER.warn("Editability check for setting Portfolio parent link failed");
            }
        }
        catch (Exception e)
        {
            LOGGER.exception(e);
            throw new IllegalStateException("The parent link could not be stored", e);
        }
    }

    public Optional<SimpleIssueAttributes> getIssue(final CustomFieldParams formParameters)
            throws FieldValidationException
    {
        return getIssueByKeyWithValidation(getIssueKey(formParameters));
    }

    public Optional<String> getIssueKey(final CustomFieldParams parameters)
    {
        // The key is the first value stored under the null key of the form parameters; nothing
        // submitted gives absent, and a non-String value would fail the cast.
        return fromNullable((String) parameters.getFirstValueForNullKey());
    }

    /**
     * Get an issue's parent, and if it could be found and is consistent with the hierarchy, return it;
     * otherwise return absent.
     *
     * @param child the child issue
     * @return the parent issue
     */
    public Optional<SimpleIssueAttributes> getParentIfConsistentWithHierarchy(final Issue child)
    {
        try
        {
            // Any exception from the parent lookup or the hierarchy check is logged and turned
            // into absent, so callers see no parent instead of an error.
            return tryGetParentIfConsistentWithHierarchy(child);
        }
        catch (Exception e)
        {
            LOGGER.exception(e);
            return absent();
        }
    }

    private Optional<SimpleIssueAttributes> tryGetParentIfConsistentWithHierarchy(final Issue child)
            throws Exception
    {
        final Optional<SimpleIssueAttributes> parentIssue = getIssueParent(child);
        // The hierarchy check only runs when a parent was found, because the && stops at an absent
        // parent.
        if (parentIssue.isPresent() && parentFieldVisibilityService.isConsistentWithHierarchy(child,
                parentIssue.get()))
        {
            return parentIssue;
        }
        return absent();
    }

    /**
     * Get an issue's parent, and if it could be found and is viewable, return it; otherwise
     * return absent.
     *
     * @param child the child issue
     * @return the parent issue
     */
    public Optional<SimpleIssueAttributes> getIssueParentIfViewable(final Issue child)
    {
        try
        {
            // Same error handling as the hierarchy variant: failures are logged and read as no
            // parent.
            return tryGetParentIfViewable(child);
        }
        catch (Exception e)
        {
            LOGGER.exception(e);
            return absent();
        }
    }

    private Optional<SimpleIssueAttributes> tryGetParentIfViewable(final Issue child) throws Exception
    {
        final Optional<SimpleIssueAttributes> parentIssue = getIssueParent(child);
        // A found parent that the visibility service does not let this child view is dropped to
        // absent.
        if (parentIssue.isPresent() && parentFieldVisibilityService.isParentViewable(child, parentIssue.get()))
        {
            return parentIssue;
        }
        return absent();
    }

    // An issue without an id has no stored link yet, so it gets absent without a service call;
    // otherwise the parent id, which may itself be absent, is passed straight to getById.
    private Optional<SimpleIssueAttributes> getIssueParent(final Issue child) throws EnvironmentServiceException
    {
        final Optional<Long> childId = fromNullable(child.getId());
        if (childId.isPresent())
        {
            final Optional<Long> parentIssueId = issueParentService.getParentId(childId.get());
            return issueRetrievalService.getById(parentIssueId);
        }
        return absent();
    }

    public Optional<String> getChangelogValue(final Optional<SimpleIssueAttributes> parent)
    {
        if (parent.isPresent())
        {
            // The changelog records the parent's numeric id as text, e.g. id 10200 becomes
            // "10200", rather than its key.
            return Optional.of(String.valueOf(parent.get().getId()));
        }
        return absent();
    }

    public boolean isParentEditable(final Issue issue)
    {
        try
        {
            // An exception here is logged and treated as not editable, so callers get false rather
            // than an error.
            return parentFieldVisibilityService.isParentEditable(issue);
        }
        catch (Exception e)
        {
            LOGGER.error("error when checking editability of parent custom field for issue " + issue.getKey());
            LOGGER.exception(e);
            return false;
        }
    }

    public String getParentNotEditableErrorMessage(final Issue issue)
    {
        try
        {
            final ParentFieldEditableReason editAccessibility = parentFieldVisibilityService
                    .getParentFieldEditAccessibility(issue);
            // The reason returned by the visibility service is mapped to a localised message; on
            // failure the fixed English message below is returned instead.
            return parentFieldEditableReasonI18N.getI18nMessage(editAccessibility);
        }
        catch (Exception e)
        {
            LOGGER.error("error when checking editability of parent custom field for issue " + issue.getKey());
            LOGGER.exception(e);
            return "Cannot edit because of an unknown error. Refer to JIRA logs for details.";
        }
    }

    public String getIssueSummary(final String issueKey)
    {
        // Optional.of rejects null, so issueKey must not be null; an unknown key gives an empty
        // summary.
        final Optional<SimpleIssueAttributes> issue = issueRetrievalService.getByKey(of(issueKey));
        if (issue.isPresent())
        {
            return issue.get().getSummary();
        }
        return "";
    }

    public String getIssueUrl(final String issueKey)
    {
        return issueUrlService.getIssueUrl(issueKey);
    }

    public String getIssueUrl(final SimpleIssueAttributes issue)
    {
        // Resolves the URL from the issue's key, so both overloads go through the same URL service
        // call.
        return getIssueUrl(issue.getKey());
    }

    public String getIssueTypeIconUrl(final String issueKey)
    {
        final Optional<SimpleIssueAttributes> issue = issueRetrievalService.getByKey(of(issueKey));
        if (issue.isPresent())
        {
            // Delegates to the issue overload once the key resolves; an unknown key gives an empty
            // string.
            return getIssueTypeIconUrl(issue.get());
        }
        return "";
    }

    public String getIssueTypeIconUrl(final SimpleIssueAttributes issue)
    {
        // The issue is wrapped with Optional.of, so a null issue throws instead of reaching the
        // icon service.
        return issueIconTypeUrlService.getTypeIconUrl(of(issue));
    }

    public String getEpicLink(final Issue issue)
    {
        final Optional<Issue> epic = issueEpicLinkService.getEpic(issue);
        if (epic.isPresent())
        {
            // Returns the epic's key, or an empty string when the link service finds no epic.
            return epic.get().getKey();
        }
        return "";
    }

    private Optional<Long> getIssueId(final Optional<SimpleIssueAttributes> issue)
    {
        if (issue.isPresent())
        {
            // Optional.of requires a non-null id; an absent issue maps to an absent id.
            return of(issue.get().getId());
        }
        return absent();
    }

}
