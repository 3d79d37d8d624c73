package com.atlassian.rm.common.env.issues;

/**
 * The plug-in's issue properties that hold a set of values, stored as one comma-separated text.
 */
public enum CollectionIssueProperty
{
    THEMES(new DefaultIssuePropertyDescription<String>("themes", DefaultIssuePropertyDescription.IDENTITY)),
    RESOURCES(new DefaultIssuePropertyDescription<String>("resources", DefaultIssuePropertyDescription.IDENTITY)),
    /**
     * Each stored element is parsed with Long.valueOf, so one non-numeric element fails the whole
     * read.
     */
    EXCLUDE_FROM_PLAN(new DefaultIssuePropertyDescription<Long>("exclude_from_plans", DefaultIssuePropertyDescription.LONG_FROM_STRING)),
    DISTRIBUTION(new EntryIssuePropertyDescription("distribution")),
    ORIGINAL_DISTRIBUTION(new EntryIssuePropertyDescription("original_distribution"));

    private final IssuePropertyDescription<?> description;

    CollectionIssueProperty(final IssuePropertyDescription<?> description)
    {
        this.description = description;
    }

    /**
     * Typed by the caller, who knows the element type of the property it names.
     */
    @SuppressWarnings("unchecked")
    public <T> IssuePropertyDescription<T> getDescription()
    {
        // A wrong T is not caught here; it fails with ClassCastException where the caller uses an
        // element.
        return (IssuePropertyDescription<T>) description;
    }
}
