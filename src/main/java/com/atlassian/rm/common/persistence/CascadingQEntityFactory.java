package com.atlassian.rm.common.persistence;

/**
 * Makes the query model of a table whose rows point at other tables.
 */
public interface CascadingQEntityFactory<T extends CascadingQEntity> extends QEntityFactory<T>
{
}
