package com.atlassian.rm.common.bridges.jira.cache;

import com.google.common.base.Optional;

import java.util.UUID;

import org.springframework.stereotype.Component;

/**
 * The id of the request (operation) the calling thread serves; request caches keep one value per id.
 */
@Component ("com.atlassian.rm.common.bridges.jira.cache.OperationScope")
class OperationScope
{
    // One id per thread; nothing here removes it, so a reused thread keeps its last id until
    // setNewRandomId runs again.
    private final ThreadLocal<String> threadScope = new ThreadLocal<String>();

    /**
     * Absent until setNewRandomId has run on the calling thread.
     */
    Optional<String> getId()
    {
        return Optional.fromNullable(threadScope.get());
    }

    String setNewRandomId()
    {
        final String id = UUID.randomUUID().toString();
        threadScope.set(id);
        return id;
    }
}
