/*
 * Enumerates the single-value issue properties. Each is paired with a description that fixes its
 * path under the shared property key and its text parser. Values are written with String.valueOf
 * and read back through the parser named beside them.
 */
package com.atlassian.rm.common.env.issues;

/**
 * The plug-in's single-value issue properties.
 */
public enum IssueProperty
{
    /**
     * Stored at path "parent_id" and indexed as "jpo_parent_id".
     */
    PARENT_ID(new DefaultIssuePropertyDescription<Long>("parent_id", DefaultIssuePropertyDescription.LONG_FROM_STRING)),
    TEAM_ID(new DefaultIssuePropertyDescription<Long>("team_id", DefaultIssuePropertyDescription.LONG_FROM_STRING)),
    /**
     * Parsed with Boolean.valueOf, so any stored text other than "true" reads back as false.
     */
    LATER_RELEASE(new DefaultIssuePropertyDescription<Boolean>("later_release", DefaultIssuePropertyDescription.BOOLEAN_FROM_STRING)),
    EARLIEST_START(new DefaultIssuePropertyDescription<Long>("earliest_start", DefaultIssuePropertyDescription.LONG_FROM_STRING)),
    BASELINE_START(new DefaultIssuePropertyDescription<Long>("baseline_start", DefaultIssuePropertyDescription.LONG_FROM_STRING)),
    BASELINE_END(new DefaultIssuePropertyDescription<Long>("baseline_end", DefaultIssuePropertyDescription.LONG_FROM_STRING)),
    ORIGINAL_STORYPOINTS(new DefaultIssuePropertyDescription<Double>("original_storypoints", DefaultIssuePropertyDescription.DOUBLE_FROM_STRING));

    private final IssuePropertyDescription<?> description;

    IssueProperty(final IssuePropertyDescription<?> description)
    {
        this.description = description;
    }

    /**
     * Typed by the caller, who knows the value type of the property it names.
     */
    @SuppressWarnings("unchecked")
    public <T> IssuePropertyDescription<T> getDescription()
    {
        // Unchecked cast. Asking for the wrong T compiles, and fails with ClassCastException only
        // where the parsed value is used as T, for example a PARENT_ID Long read as a Double.
        return (IssuePropertyDescription<T>) description;
    }
}
