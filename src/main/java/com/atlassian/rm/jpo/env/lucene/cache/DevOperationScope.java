/*
 * Holds an operation id per thread. getId returns absent until that thread calls setNewRandomId,
 * and each thread sees only the id it last set itself.
 */
package com.atlassian.rm.jpo.env.lucene.cache;

import com.google.common.base.Optional;

import java.util.UUID;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.env.lucene.cache.DevOperationScope")
class DevOperationScope
{
    // Nothing here ever clears a thread's value, so a reused thread keeps its last id until
    // setNewRandomId runs again on it.
    private final ThreadLocal<String> threadScope;

    DevOperationScope()
    {
        this.threadScope = new ThreadLocal<String>();
    }

    Optional<String> getId()
    {
        return Optional.fromNullable(threadScope.get());
    }

    private void setId(final String operationScopeId)
    {
        threadScope.set(operationScopeId);
    }

    String setNewRandomId()
    {
        final String id = UUID.randomUUID().toString();

        setId(id);

        return id;
    }
}
