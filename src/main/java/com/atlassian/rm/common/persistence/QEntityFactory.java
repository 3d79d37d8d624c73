package com.atlassian.rm.common.persistence;

/**
 * Makes a table's query model under an alias.
 */
public interface QEntityFactory<T extends QEntity>
{
    /**
     * Different aliases let the same table appear more than once in one query.
     */
    T table(String alias);
}
