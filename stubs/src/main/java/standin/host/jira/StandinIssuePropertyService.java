// Stand-in host: issue properties in table entity_property (entity_name 'IssueProperty').
package standin.host.jira;

import com.atlassian.jira.bc.issue.properties.IssuePropertyService;
import com.atlassian.jira.entity.property.EntityProperty;
import com.atlassian.jira.entity.property.EntityPropertyOptions;
import com.atlassian.jira.entity.property.EntityPropertyType;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import io.atlassian.fugue.Option;

import java.sql.Timestamp;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reading needs the browse permission on the issue, writing the edit permission, unless the options skip the
 * checks. A property key has at most 255 characters; a value must be JSON.
 */
@Component
public class StandinIssuePropertyService implements IssuePropertyService
{
    private static final String ENTITY_NAME = EntityPropertyType.ISSUE_PROPERTY.getDbEntityName();
    private static final EntityPropertyOptions CHECKED = new EntityPropertyOptions.Builder().build();

    private final IssueManager issueManager;
    private final PermissionManager permissionManager;

    @Autowired
    public StandinIssuePropertyService(final IssueManager issueManager, final PermissionManager permissionManager)
    {
        this.issueManager = issueManager;
        this.permissionManager = permissionManager;
    }

    @Override
    public PropertyResult getProperty(final ApplicationUser user, final Long entityId, final String propertyKey)
    {
        return getProperty(user, entityId, propertyKey, CHECKED);
    }

    @Override
    public PropertyResult getProperty(final ApplicationUser user, final Long entityId, final String propertyKey, final EntityPropertyOptions options)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        if (!checkIssue(user, entityId, ProjectPermissions.BROWSE_PROJECTS, options, errors))
        {
            return new PropertyResult(errors, Option.<EntityProperty>none());
        }
        final EntityProperty property = Sql.one("SELECT entity_id, property_key, json_value FROM entity_property "
                        + "WHERE entity_name = ? AND entity_id = ? AND property_key = ?",
                rs -> new StandinEntityProperty(rs.getLong(1), rs.getString(2), rs.getString(3)), ENTITY_NAME, entityId, propertyKey);
        return new PropertyResult(errors, property == null ? Option.<EntityProperty>none() : Option.some(property));
    }

    @Override
    public SetPropertyValidationResult validateSetProperty(final ApplicationUser user, final Long entityId, final PropertyInput propertyInput)
    {
        return validateSetProperty(user, entityId, propertyInput, CHECKED);
    }

    @Override
    public SetPropertyValidationResult validateSetProperty(final ApplicationUser user, final Long entityId, final PropertyInput propertyInput,
            final EntityPropertyOptions options)
    {
        final ErrorCollection errors = new SimpleErrorCollection();
        if (checkIssue(user, entityId, ProjectPermissions.EDIT_ISSUES, options, errors))
        {
            final String key = propertyInput.getPropertyKey();
            if (key == null || key.trim().isEmpty() || key.length() > 255)
            {
                errors.addError("propertyKey", "The property key must have 1 to 255 characters.");
            }
            try
            {
                // The value's length is not checked here, while Jira rejects property values
                // longer than 32768 characters.
                if (propertyInput.getPropertyValue() == null || new JsonParser().parse(propertyInput.getPropertyValue()) == null)
                {
                    errors.addError("propertyValue", "The property value must be JSON.");
                }
            }
            catch (final JsonSyntaxException e)
            {
                errors.addError("propertyValue", "The property value must be JSON.");
            }
        }
        return new SetPropertyValidationResult(errors, errors.hasAnyErrors() ? Option.<EntityPropertyInput>none()
                : Option.some(new EntityPropertyInput(entityId, propertyInput)));
    }

    @Override
    public PropertyResult setProperty(final ApplicationUser user, final SetPropertyValidationResult propertyValidationResult)
    {
        if (!propertyValidationResult.isValid())
        {
            throw new IllegalStateException("You can not set a property with an invalid validation result.");
        }
        final EntityPropertyInput input = propertyValidationResult.getEntityPropertyInput().get();
        final Timestamp now = new Timestamp(System.currentTimeMillis());
        Sql.update("INSERT INTO entity_property (entity_name, entity_id, property_key, created, updated, json_value) VALUES (?, ?, ?, ?, ?, ?) "
                        + "ON CONFLICT (entity_name, entity_id, property_key) DO UPDATE SET json_value = EXCLUDED.json_value, updated = EXCLUDED.updated",
                ENTITY_NAME, input.getEntityId(), input.getPropertyInput().getPropertyKey(), now, now, input.getPropertyInput().getPropertyValue());
        return getProperty(user, input.getEntityId(), input.getPropertyInput().getPropertyKey(), new EntityPropertyOptions.Builder().skipPermissionChecks().build());
    }

    private boolean checkIssue(final ApplicationUser user, final Long issueId, final ProjectPermissionKey permission, final EntityPropertyOptions options,
            final ErrorCollection errors)
    {
        final Issue issue = issueManager.getIssueObject(issueId);
        if (issue == null || (!options.skipPermissionChecks() && !permissionManager.hasPermission(ProjectPermissions.BROWSE_PROJECTS, issue, user)))
        {
            errors.addErrorMessage("The issue with id '" + issueId + "' does not exist.", ErrorCollection.Reason.NOT_FOUND);
            return false;
        }
        if (!options.skipPermissionChecks() && !permissionManager.hasPermission(permission, issue, user))
        {
            errors.addErrorMessage("You do not have the permission for this property of " + issue.getKey() + ".", ErrorCollection.Reason.FORBIDDEN);
            return false;
        }
        return true;
    }

    private static final class StandinEntityProperty implements EntityProperty
    {
        private final Long entityId;
        private final String key;
        private final String value;

        StandinEntityProperty(final Long entityId, final String key, final String value)
        {
            this.entityId = entityId;
            this.key = key;
            this.value = value;
        }

        @Override
        public Long getEntityId()
        {
            return entityId;
        }

        @Override
        public String getKey()
        {
            return key;
        }

        @Override
        public String getValue()
        {
            return value;
        }
    }
}
