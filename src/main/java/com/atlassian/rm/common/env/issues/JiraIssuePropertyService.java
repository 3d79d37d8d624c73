/*
 * Stores typed values in Jira issue entity properties, where each property key holds one JSON
 * object and each value sits under a single top-level key named by the description's path. Every
 * read loads the whole object, or an empty object when nothing usable is stored. Every write reads
 * the object, changes one key, serializes it, then validates and saves the full object as the
 * current user. Single values go through the description's to-string and from-string functions.
 * Collections are stored as one comma-joined string and turned back into a set by
 * JiraIssuePropertyCollectionHandler. Overloads with a skipPermissionChecks flag pass Jira's
 * skip-permission option to both the read and the validation.
 */
package com.atlassian.rm.common.env.issues;

import com.atlassian.jira.bc.issue.properties.IssuePropertyService;
import com.atlassian.jira.entity.property.EntityPropertyOptions;
import com.atlassian.jira.entity.property.EntityPropertyService;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.util.json.JSONException;
import com.atlassian.jira.util.json.JSONObject;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.common.env.issues.JiraIssuePropertyService")
class JiraIssuePropertyService implements EnvironmentIssuePropertyService
{
    private final JiraAuthenticationContext authenticationContext;
    private final IssuePropertyService issuePropertyService;
    /**
     * Turns the raw stored string of a collection property into a set of strings; add and remove
     * change that returned set in place before joining it again.
     */
    private final JiraIssuePropertyCollectionHandler collectionHandler;

    @Autowired
    JiraIssuePropertyService(final JiraAuthenticationContext authenticationContext,
                             final IssuePropertyService issuePropertyService,
                             final JiraIssuePropertyCollectionHandler collectionHandler)
    {
        this.authenticationContext = authenticationContext;
        this.issuePropertyService = issuePropertyService;
        this.collectionHandler = collectionHandler;
    }

    @Override
    public <T> Optional<T> get(final long issueId, final IssueProperty issueProperty)
            throws EnvironmentServiceException
    {
        return get(issueId, issueProperty, false);
    }

    @Override
    public <T> Optional<T> getWithoutPermissions(final long issueId, final IssueProperty issueProperty)
            throws EnvironmentServiceException
    {
        return get(issueId, issueProperty, true);
    }

    /**
     * Serves both get and getWithoutPermissions. An absent key yields Optional.absent() without
     * calling the from-string function, while a present raw string such as "42" goes through
     * getFromString and its converted result is wrapped in Optional.of.
     */
    private <T> Optional<T> get(final long issueId, final IssueProperty issueProperty, final boolean skipPermissionChecks)
            throws EnvironmentServiceException
    {
        try
        {
            IssuePropertyDescription<T> description = issueProperty.getDescription();
            JSONObject data = getPropertyOrEmptyJson(issueId, description.getKey(), skipPermissionChecks);
            Optional<String> rawValue = getRawValue(data, description.getPath());
            if (!rawValue.isPresent())
            {
                return Optional.absent();
            }
            else
            {
                return Optional.of(description.getFromString().apply(rawValue.get()));
            }

        }
        catch (JSONException e)
        {
            throw new EnvironmentServiceException("JSON exception", e);
        }
        catch (Exception e)
        {
            // Any other failure is wrapped here, including one thrown by the from-string function.
            // The JSONException catch above has to come first, because Java rejects a catch for a
            // subclass placed after one for its superclass.
            throw new EnvironmentServiceException("Unable to read issue property.", e);
        }
    }

    @Override
    public <T> Set<T> get(final long issueId, final CollectionIssueProperty issueProperty)
            throws EnvironmentServiceException
    {
        try
        {
            IssuePropertyDescription<T> description = issueProperty.getDescription();
            JSONObject data = getPropertyOrEmptyJson(issueId, description.getKey());
            Set<String> collectionData = getRawCollection(data, description.getPath());
            // Collecting into a HashSet means raw strings that convert to equal values collapse
            // into one element, and the order of the result is not kept.
            return Sets.newHashSet(Iterables.transform(collectionData, description.getFromString()));

        }
        catch (JSONException e)
        {
            throw new EnvironmentServiceException("JSON exception", e);
        }
        catch (Exception e)
        {
            throw new EnvironmentServiceException("Unable to read issue property.", e);
        }
    }

    @Override
    public <T> void  set(final long issueId, final T value, final IssueProperty issueProperty)
            throws EnvironmentServiceException
    {
        set(issueId, value, issueProperty, false);
    }

    @Override
    public <T> void set(final long issueId, final T value, final IssueProperty issueProperty, final boolean skipPermissionChecks)
            throws EnvironmentServiceException
    {
        try
        {
            IssuePropertyDescription<T> description = issueProperty.getDescription();
            JSONObject data = getPropertyOrEmptyJson(issueId, description.getKey(), skipPermissionChecks);
            // The converted value replaces whatever was stored under the path key, and every other
            // key in the same property object is written back unchanged. Only JSONException is
            // wrapped here.
            data.put(description.getPath(), description.getToString().apply(value));
            setProperty(issueId, description.getKey(), data.toString(), skipPermissionChecks);
        }
        catch (JSONException e)
        {
            throw new EnvironmentServiceException("JSON exception", e);
        }
    }

    @Override
    public <T> void set(final long issueId, final Collection<T> value, final CollectionIssueProperty issueProperty)
            throws EnvironmentServiceException
    {
        try
        {
            IssuePropertyDescription<T> description = issueProperty.getDescription();
            JSONObject data = getPropertyOrEmptyJson(issueId, description.getKey());

            // The HashSet drops duplicates and does not keep input order, so [a, b, a] is stored
            // as either "a,b" or "b,a".
            Set<String> collectionData = Sets.newHashSet(Iterables.transform(value, description.getToString()));

            // An input that is empty after conversion deletes the key instead of writing an empty
            // string, so a later single-value read sees the key as absent.
            if (collectionData.isEmpty())
            {
                data.remove(description.getPath());
            }
            else
            {
                String collectionDataFlat = Joiner.on(",").join(collectionData);
                data.put(description.getPath(), collectionDataFlat);
            }

            setProperty(issueId, description.getKey(), data.toString());
        }
        catch (JSONException e)
        {
            throw new EnvironmentServiceException("JSON exception", e);
        }
    }

    @Override
    public <T> void add(final long issueId, final T value, final CollectionIssueProperty issueProperty)
            throws EnvironmentServiceException
    {
        try
        {
            IssuePropertyDescription<T> description = issueProperty.getDescription();
            JSONObject data = getPropertyOrEmptyJson(issueId, description.getKey());
            Set<String> collectionData = getRawCollection(data, description.getPath());
            // Because the elements form a Set, adding a value that is already present leaves the
            // elements unchanged, but the whole object is still rewritten.
            collectionData.add(description.getToString().apply(value));

            String collectionDataFlat = Joiner.on(",").join(collectionData);
            data.put(description.getPath(), collectionDataFlat);

            setProperty(issueId, description.getKey(), data.toString());
        }
        catch (JSONException e)
        {
            throw new EnvironmentServiceException("JSON exception", e);
        }
    }

    @Override
    public void remove(final long issueId, final IssueProperty issueProperty)
            throws EnvironmentServiceException
    {
        remove(issueId, issueProperty, false);
    }

    @Override
    public void remove(final long issueId, final IssueProperty issueProperty, final boolean skipPermissionChecks)
            throws EnvironmentServiceException
    {
        try
        {
            IssuePropertyDescription description = issueProperty.getDescription();
            JSONObject data = getPropertyOrEmptyJson(issueId, description.getKey(), skipPermissionChecks);
            // Removing the path key leaves the property's other keys in place, and the object is
            // saved even when the key was not there.
            data.remove(description.getPath());
            setProperty(issueId, description.getKey(), data.toString(), skipPermissionChecks);
        }
        catch (Exception ex)
        {
            // Every failure is wrapped with this message, including an EnvironmentServiceException
            // thrown by setProperty, which is wrapped a second time.
            throw new EnvironmentServiceException("Unable to remove issue property", ex);
        }
    }

    @Override
    public <T> void remove(final long issueId, final T value, final CollectionIssueProperty issueProperty)
            throws EnvironmentServiceException
    {
        try
        {
            IssuePropertyDescription<T> description = issueProperty.getDescription();
            JSONObject data = getPropertyOrEmptyJson(issueId, description.getKey());

            // The value is converted to its string form before removal, so it must equal a stored
            // element exactly. A null converted string fails the precondition in remove with a
            // NullPointerException, which is not caught here.
            Collection<String> collectionData =
                    remove(getRawCollection(data, description.getPath()), description.getToString().apply(value));

            // Removing the last element deletes the key instead of storing an empty string,
            // matching the behaviour of the collection set method.
            if (collectionData.isEmpty())
            {
                data.remove(description.getPath());
            }
            else
            {
                String collectionDataFlat = Joiner.on(",").join(collectionData);
                data.put(description.getPath(), collectionDataFlat);
            }

            setProperty(issueId, description.getKey(), data.toString());
        }
        catch (JSONException e)
        {
            throw new EnvironmentServiceException("JSON exception", e);
        }
    }

    private Set<String> getRawCollection(final JSONObject jsonObject, final String path)
            throws JSONException
    {
        Optional<String> rawValue = getRawValue(jsonObject, path);
        return collectionHandler.getRawCollection(rawValue);
    }

    private static Optional<String> getRawValue(final JSONObject jsonObject, final String path)
            throws JSONException
    {
        // The path is used as one top-level key, so a path such as "a.b" names a single key called
        // a.b and not a nested object.
        if (!jsonObject.has(path))
        {
            return Optional.absent();
        }
        else
        {
            return Optional.of(jsonObject.getString(path));
        }
    }

    private JSONObject getPropertyOrEmptyJson(final long issueId, final String propertyKey)
    {
        return getPropertyOrEmptyJson(issueId, propertyKey, false);
    }

    private JSONObject getPropertyOrEmptyJson(final long issueId, final String propertyKey, final boolean skipPermissionChecks)
    {

        // The flag picks the overload: when it is set, the skip-permission options from
        // skipPermissionChecks() are passed; otherwise the read is checked against the current
        // user's permissions.
        EntityPropertyService.PropertyResult result = skipPermissionChecks
                ? issuePropertyService.getProperty(authenticationContext.getUser(), issueId, propertyKey, skipPermissionChecks())
                : issuePropertyService.getProperty(
                authenticationContext.getUser(),
                issueId,
                propertyKey);

        // When no property is stored under this key, callers get a fresh empty object and build
        // their change on top of it.
        if (result.getEntityProperty().isEmpty())
        {
            return new JSONObject();
        }
        else
        {
            String json = result.getEntityProperty().get().getValue();
            try
            {
                return new JSONObject(json);
            }
            catch (Exception ex)
            {
                // A stored value that does not parse as JSON is treated like a missing one, so the
                // next write through this class replaces it with a new object.
                return new JSONObject();
            }
        }
    }

    /**
     * A failed validation or write throws EnvironmentServiceException; the write runs as the
     * current authenticated user.
     */
    private void setProperty(final long issueKey, final String propertyKey, final String propertyValue)
            throws EnvironmentServiceException
    {
        setProperty(issueKey, propertyKey, propertyValue, false);
    }

    private void setProperty(final long issueKey, final String propertyKey, final String propertyValue,
                             final boolean skipPermissionChecks) throws EnvironmentServiceException
    {
        EntityPropertyService.PropertyInput propertyInput =
                new EntityPropertyService.PropertyInput(propertyValue, propertyKey);

        // The flag affects only validation, and the write then takes the validation result. Both
        // steps use the user from the authentication context, and a failure at either step puts
        // Jira's error collection into the exception message.
        EntityPropertyService.SetPropertyValidationResult validationResult = skipPermissionChecks
                ? issuePropertyService.validateSetProperty(authenticationContext.getUser(), issueKey, propertyInput, skipPermissionChecks())
                : issuePropertyService.validateSetProperty(authenticationContext.getUser(),
                        issueKey,
                        propertyInput);

        if (!validationResult.isValid())
        {
            throw new EnvironmentServiceException("Unable to validate issue property: " + validationResult.getErrorCollection());
        }

        EntityPropertyService.PropertyResult setResult = issuePropertyService.setProperty(authenticationContext.getUser(),
                validationResult);
        if (!setResult.isValid())
        {
            throw new EnvironmentServiceException("Unable to set issue property: " + setResult.getErrorCollection());
        }
    }

    private static EntityPropertyOptions skipPermissionChecks()
    {
        return new EntityPropertyOptions.Builder().skipPermissionChecks().build();
    }

    /**
     * Changes the given collection in place and returns that same instance. A null collection or
     * element throws NullPointerException, and removing an element that is not present leaves the
     * collection unchanged.
     */
    protected static <T> Collection<T> remove(Collection<T> collection, T remove)
            throws NullPointerException
    {
        Preconditions.checkNotNull(collection);
        Preconditions.checkNotNull(remove);

        collection.remove(remove);
        return collection;
    }
}
