// Stand-in for the issue tracker's API: reads and writes the properties of one kind of entity.
package com.atlassian.jira.entity.property;

import com.atlassian.jira.bc.ServiceResultImpl;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;

import io.atlassian.fugue.Option;

public interface EntityPropertyService
{
    PropertyResult getProperty(ApplicationUser user, Long entityId, String propertyKey);

    PropertyResult getProperty(ApplicationUser user, Long entityId, String propertyKey, EntityPropertyOptions options);

    SetPropertyValidationResult validateSetProperty(ApplicationUser user, Long entityId, PropertyInput propertyInput);

    SetPropertyValidationResult validateSetProperty(ApplicationUser user, Long entityId, PropertyInput propertyInput, EntityPropertyOptions options);

    PropertyResult setProperty(ApplicationUser user, SetPropertyValidationResult propertyValidationResult);

    class PropertyInput
    {
        private final String propertyValue;
        private final String propertyKey;

        public PropertyInput(final String propertyValue, final String propertyKey)
        {
            this.propertyValue = propertyValue;
            this.propertyKey = propertyKey;
        }

        public String getPropertyValue()
        {
            return propertyValue;
        }

        public String getPropertyKey()
        {
            return propertyKey;
        }
    }

    class PropertyResult extends ServiceResultImpl
    {
        private final Option<EntityProperty> entityProperty;

        public PropertyResult(final ErrorCollection errorCollection, final Option<EntityProperty> entityProperty)
        {
            super(errorCollection);
            this.entityProperty = entityProperty;
        }

        public Option<EntityProperty> getEntityProperty()
        {
            return entityProperty;
        }
    }

    class SetPropertyValidationResult extends ServiceResultImpl
    {
        private final Option<EntityPropertyInput> entityPropertyInput;

        public SetPropertyValidationResult(final ErrorCollection errorCollection, final Option<EntityPropertyInput> entityPropertyInput)
        {
            super(errorCollection);
            this.entityPropertyInput = entityPropertyInput;
        }

        public Option<EntityPropertyInput> getEntityPropertyInput()
        {
            return entityPropertyInput;
        }
    }

    /**
     * A validated property to store on an entity.
     */
    class EntityPropertyInput
    {
        private final Long entityId;
        private final PropertyInput propertyInput;

        public EntityPropertyInput(final Long entityId, final PropertyInput propertyInput)
        {
            this.entityId = entityId;
            this.propertyInput = propertyInput;
        }

        public Long getEntityId()
        {
            return entityId;
        }

        public PropertyInput getPropertyInput()
        {
            return propertyInput;
        }
    }
}
