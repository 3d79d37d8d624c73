/*
 * Maps ActiveObjects entity classes and accessor methods to database table and column names,
 * remembering each result per Class or Method in two Guava loading caches built in the
 * constructor. A table name is the @Table annotation value turned from camel case into upper-case
 * underscore form, with the constructor's prefix in front. A column name is an @Accessor value
 * when present; otherwise it is the method name without a leading get or is, with Id appended when
 * the method returns an AOEntity, in the same upper-case form. The caches have no size limit, so
 * every distinct class and method stays stored.
 */
package com.atlassian.rm.common.plugin.ao;

import com.atlassian.annotations.tenancy.TenancyScope;
import com.atlassian.annotations.tenancy.TenantAware;
import com.atlassian.rm.common.persistence.AOEntity;
import com.atlassian.rm.common.persistence.spi.NameConverter;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

import net.java.ao.Accessor;
import net.java.ao.schema.Table;

/**
 * Converts ActiveObjects entity classes and accessor methods into upper-case, underscore-separated
 * table and column names, with table names prefixed by the given prefix.
 */
public abstract class PluginJiraDatabaseTableNameConverter implements NameConverter
{
    /**
     * Inserts an underscore only between a lowercase letter or digit and the uppercase letter
     * after it: "workItem" becomes "work_Item", while a run of capitals such as "URLValue" is left
     * unsplit and upper-cases to "URLVALUE".
     */
    private static final Pattern WORD_PATTERN = Pattern.compile("([a-z\\d])([A-Z])");
    private static final String FK_SUFFIX = "Id";

    /**
     * Keyed by Class, so each entity's name is computed once and then served from memory.
     */
    @TenantAware(TenancyScope.TENANTLESS)
    private final LoadingCache<Class, String> tableNameCache;

    @TenantAware(TenancyScope.TENANTLESS)
    private final LoadingCache<Method, String> methodNameCache;

    private final String aoPrefix;

    public PluginJiraDatabaseTableNameConverter(String aoPrefix)
    {
        this.aoPrefix = aoPrefix;

        tableNameCache = CacheBuilder
            .newBuilder()
            .build(new CacheLoader<Class, String>()
            {
                @Override
                public String load(Class clazz) throws Exception
                {
                    return classToAoTableName(clazz);
                }
            });

        methodNameCache = CacheBuilder
            .newBuilder()
            .build(new CacheLoader<Method, String>()
            {
                @Override
                public String load(Method method) throws Exception
                {
                    return methodToAoColumnName(method);
                }
            });
    }

    @Override
    public <TAOClass extends AOEntity> String getTableName(Class<TAOClass> tableSchema)
    {
        // getUnchecked rethrows any loader exception as an unchecked exception instead of a
        // checked ExecutionException.
        return tableNameCache.getUnchecked(tableSchema);
    }

    @Override
    public String getColumnName(Method method)
    {
        return methodNameCache.getUnchecked(method);
    }

    String getAoTablePrefix()
    {
        return aoPrefix;
    }

    private String methodToAoColumnName(final Method method)
    {
        final Accessor accessor = method.getAnnotation(Accessor.class);

        if (accessor != null)
        {
            // The annotation value is returned exactly as written, with no prefix, underscores or
            // upper-casing.
            return accessor.value();
        }

        // Only one prefix is stripped and matching is case-sensitive: "isDone" gives "Done", and
        // "getIsActive" gives "IsActive".
        final String methodName = method.getName().replaceFirst("^get", "").replaceFirst("^is", "");

        if (isForeignKey(method))
        {
            // Example: "getWorkItem" returning an AOEntity gives "WorkItem" plus "Id", then
            // "Work_Item_Id", then "WORK_ITEM_ID".
            return camelCaseToUnderScore(methodName + FK_SUFFIX).toUpperCase();
        }

        return camelCaseToUnderScore(methodName).toUpperCase();
    }

    private boolean isForeignKey(Method method)
    {
        return AOEntity.class.isAssignableFrom(method.getReturnType());
    }

    private String classToAoTableName(Class clazz)
    {
        // The class must carry @Table; without it getAnnotation returns null and this line throws
        // a NullPointerException, which reaches the caller through getUnchecked.
        final String tableNameByAnnotation = ((Table) clazz.getAnnotation(Table.class)).value();
        final String modulePrefix = getAoTablePrefix();

        return modulePrefix + camelCaseToUnderScore(tableNameByAnnotation).toUpperCase();
    }

    private static String camelCaseToUnderScore(String s)
    {
        return WORD_PATTERN.matcher(s).replaceAll("$1_$2");
    }
}
