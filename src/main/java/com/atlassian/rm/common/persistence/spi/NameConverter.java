package com.atlassian.rm.common.persistence.spi;

import com.atlassian.rm.common.persistence.AOEntity;

import java.lang.reflect.Method;

/**
 * Gives the names of an entity's table and columns in the host's database.
 */
public interface NameConverter
{
    <TAOClass extends AOEntity> String getTableName(Class<TAOClass> tableSchema);

    /**
     * The name of the column an entity's getter maps to, as the host's database holds it.
     */
    String getColumnName(Method method);
}
