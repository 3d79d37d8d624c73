package com.alnono.roadmap.common.extensions.events;

/**
 * Told when an item of the older generation's plans (a work item, a stage, ...) was changed or deleted.
 */
public interface ItemEventListenerExtension
{
    <T> void onItemUpdated(Class<T> clazz, String itemId);

    <T> void onAfterItemDeleted(Class<T> clazz, T item);
}
