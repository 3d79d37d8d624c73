package com.atlassian.rm.jpo.env.lucene.issues.enrichment;

import com.atlassian.rm.common.env.issues.CollectionIssueProperty;
import com.atlassian.rm.common.env.issues.IssueProperty;
import com.atlassian.rm.common.env.issues.IssuePropertyDescription;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * this class serves as a centralized manager for all issue properties.
 */
class IssueProperties
{
    /**
     * Lookup by property key, then by path; this map includes collection properties.
     */
    private final Map<String, Map<String, DescriptionWrapper>> properties = Maps.newHashMap();
    /**
     * Holds only single-value properties, keyed the same way as properties.
     */
    private final Map<String, Map<String, IssueProperty>> singleValueIssueProperties = Maps.newHashMap();

    /**
     * add all relevant <code>IssueProperty</code> and <code>CollectionIssueProperty</code>
     * by checking description and user request.
     *
     * @param explicitlyRequiredFieldNames explicitly required field names
     */
    IssueProperties(final Set<String> explicitlyRequiredFieldNames)
    {
        for (final IssueProperty issueProperty: IssueProperty.values())
        {
            final IssuePropertyDescription description = issueProperty.getDescription();
            // Properties without this flag are always included; flagged ones are included only
            // when their index key was requested.
            if (description.requiresExplicitSearch())
            {
                // properties requiring explicit search are only added when explicitly requested.
                if (!explicitlyRequiredFieldNames.contains(description.getIssuePropertyIndexKey()))
                {
                    continue;
                }
            }
            // A single-value property goes into both maps, and collection ones go only into
            // properties.
            add(description, false);
            add(issueProperty);
        }

        for (final CollectionIssueProperty collectionIssueProperty: CollectionIssueProperty.values())
        {
            final IssuePropertyDescription description = collectionIssueProperty.getDescription();
            if (description.requiresExplicitSearch())
            {
                // properties requiring explicit search are only added when explicitly requested.
                if (!explicitlyRequiredFieldNames.contains(description.getIssuePropertyIndexKey()))
                {
                    continue;
                }
            }
            add(description, true);
        }
    }
    
    /**
     * add a single-value <code>IssueProperty</code> to lookup map.
     *
     * @param property property
     */
    private void add(final IssueProperty property)
    {
        final String key = property.getDescription().getKey();
        if (!singleValueIssueProperties.containsKey(key))
        {
            singleValueIssueProperties.put(key, Maps.<String, IssueProperty>newHashMap());
        }
        
        final Map<String, IssueProperty> pathMap = singleValueIssueProperties.get(key);
        
        // A later property with the same key and path replaces the earlier one.
        pathMap.put(property.getDescription().getPath(), property);
    }

    /**
     * add a property description to the lookup map.
     *
     * @param description description
     * @param collection flag if property value is a collection
     */
    private void add(final IssuePropertyDescription description, final boolean collection)
    {

        if (!properties.containsKey(description.getKey()))
        {
            properties.put(description.getKey(), Maps.<String, DescriptionWrapper>newHashMap());
        }

        final Map<String, DescriptionWrapper> pathMap = properties.get(description.getKey());

        // A description with the same key and path as an earlier one overwrites it.
        pathMap.put(description.getPath(), new DescriptionWrapper(description, collection));
    }

    /**
     * get description by key and path
     *
     * @param key key
     * @param path path
     * @return either null or description
     */
    @Nullable
    public DescriptionWrapper getDescription(final String key, final String path)
    {
        if (properties.containsKey(key))
        {
            // Returns null when the key is known but the path is not.
            return properties.get(key).get(path);
        }
        return null;
    }

    /**
     * get single value issue property by key and path.
     *
     * @param key key
     * @param path path
     * @return either null or property
     */
    @Nullable
    public IssueProperty getSingleValueIssueProperty(final String key, final String path)
    {
        if (singleValueIssueProperties.containsKey(key))
        {
            return singleValueIssueProperties.get(key).get(path);
        }
        return null;
    }

    /**
     * return set of all known keys.
     *
     * @return set of property keys
     */
    public Set<String> allKeys()
    {
        // This is the live key set of the internal map, and it includes collection properties.
        return properties.keySet();
    }

    /**
     * wrapper for description map values, adding whether the property value is a collection.
     */
    public class DescriptionWrapper
    {
        private final boolean isCollection;
        private final IssuePropertyDescription description;

        /**
         * construct wrapper object
         *
         * @param description description
         * @param isCollection flag
         */
        public DescriptionWrapper(final IssuePropertyDescription description, final boolean isCollection)
        {
            this.description = description;
            this.isCollection = isCollection;
        }

        /**
         * returns whether wrapped description returns a collection.
         *
         * @return flag
         */
        public boolean isCollection()
        {
            return isCollection;
        }

        /**
         * get wrapped description
         *
         * @return description
         */
        public IssuePropertyDescription getDescription()
        {
            return description;
        }
    }
}
