package com.alnono.roadmap.common.data.entities.common;

/**
 * Links an item of a plan (a work item, a release) to something of the host: its extension key says what
 * ("jira-issue", "jira-issue-stage-" and a stage's id, "jira-version"), the extension link which one (an issue's
 * key, a version's id).
 */
public interface IExtensionLink
{
    /**
     * The item's id as text. The item's type is not part of the link, so callers look links up by
     * type and id.
     */
    String getItemId();

    String getExtensionKey();

    String getExtensionLink();

    /**
     * Holds the three values as given, with no checks, so nulls and empty strings pass through to
     * the getters.
     */
    class Impl implements IExtensionLink
    {
        private final String itemId;
        private final String extensionKey;
        private final String extensionLink;

        public Impl(final String itemId, final String extensionKey, final String extensionLink)
        {
            this.itemId = itemId;
            this.extensionKey = extensionKey;
            this.extensionLink = extensionLink;
        }

        @Override
        public String getItemId()
        {
            return itemId;
        }

        @Override
        public String getExtensionKey()
        {
            return extensionKey;
        }

        @Override
        public String getExtensionLink()
        {
            return extensionLink;
        }
    }
}
