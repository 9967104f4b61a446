/*
 * Static helpers on a StaticMethodsFunctionMapper subclass that find working columns and decide
 * whether working-copy entries, single entities or single values still hold their defaults. Every
 * comparison ends in isDefaultValue, which treats empty strings as null. When a column has no
 * usable default, isDefaultValue compares against the matching property of an empty entity of the
 * mapped type. Those empty entities are kept in a cache prepared in the static initializer and
 * keyed by mapped entity qualified name.
 */
package com.lorvemex.commonUI.entities.working;

import com.lorvemex.commonUI.entities.working.workingColumn.IWorkingColumn;
import com.lorvemex.commonUI.entities.working.workingColumnSet.IWorkingColumnSet;
import com.lorvemex.core.el.StaticMethodsFunctionMapper;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.objectCache.CacheMode;

import javax.xml.namespace.QName;

public class WorkingCopyFunctionLibrary extends StaticMethodsFunctionMapper
{

    /** Instance of logger */
    private static final Logger logger = Logger.getLogger(WorkingCopyFunctionLibrary.class);

    /** Instance of cache id */
    private static final String CACHE_ID = WorkingCopyFunctionLibrary.class.getName();

    /** Default Timeout of 10 mins for Operational mode */
    public static final int RUNTIME_MODE_CACHE_TIMEOUT = 600 * 1000;

    /** Default Timeout of 10 mins for Developer mode */
    public static final int DEVELOPMENT_MODE_CACHE_TIMEOUT = 600 * 1000;

    /** Whether development mode is enabled */
    private static boolean developmentMode = PropertyRegistry.getDevelopmentMode();

    /**
     * Prepares the shared cache once, when the class loads, with a 600000 ms (10 minute) timeout
     * in either mode. Any failure here is silently ignored.
     */
    static
    {
        try
        {
            CacheManager.prepareCache(CACHE_ID, (developmentMode ? DEVELOPMENT_MODE_CACHE_TIMEOUT : RUNTIME_MODE_CACHE_TIMEOUT), 100, CacheMode.UNSAFE);
        }
        catch (final Throwable ex)
        {
        }
    }

    /**
     * QName.valueOf accepts either a plain local name or the "{namespace}local" form, so callers
     * may pass either.
     */
    public static IWorkingColumn getWorkingColumn(IWorkingColumnSet set, String name, String property)
    {
        QName qname = QName.valueOf(name);
        return set.getWorkingColumn(qname, property);
    }
    
    /**
     * Returns true only if every mapped column still holds its default value. A virtual column
     * whose entry has no virtual constituents is skipped.
     */
    public static boolean isDefault(IWorkingColumnSet set, IWorkingCopyDataEntry entry)
    {
        IKeyedEntity<?> entity;
        for (IWorkingColumn column : set.getWorkingColumns())
        {
            Object currentValue = null;
            if (column.isVirtual())
            {
                if (entry.getVirtualConstituents().isEmpty())
                {
                    continue;
                }
                // Virtual values are stored under the local part of the mapped entity name.
                currentValue = entry.getVirtualConstituents().get(column.getMappedEntityQName().getLocalPart());
                // A virtual value that is not a keyed entity is compared directly with the column
                // default. A mismatch for this column makes the whole set non-default.
                if ((currentValue == null) || !(currentValue instanceof IKeyedEntity<?>))
                {
                    if ((column.getEffectiveDefaultValue() == null) && StringUtils.isEmpty(currentValue))
                    {
                        continue;
                    }
                    else if ((column.getEffectiveDefaultValue() != null) && column.getEffectiveDefaultValue().equals(currentValue))
                    {
                        continue;
                    }
                    else
                    {
                        return false;
                    }
                }

                currentValue = PropertyAccessFunctions.invokeGetter(currentValue, column.getPropertyName());
            }
            else
            {
                // A non-virtual column reads from the constituent for its base entity. If that
                // constituent is absent, currentValue stays null and counts as default only when
                // the default is null or empty.
                entity = (IKeyedEntity<?>)entry.getConstituents().get(column.getMappedBaseEntityQName().getLocalPart());
                if (entity != null)
                {
                    currentValue = PropertyAccessFunctions.invokeGetter(entity, column.getPropertyName());
                }
            }
            
            if (!isDefaultValue(currentValue, column))
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Checks only non-virtual columns whose mapped entity name equals this entity's name, so an
     * entity no column maps to is reported as default.
     */
    public static boolean isDefaultEntity(IKeyedEntity<?> entity, IWorkingColumnSet set)
    {
        for (IWorkingColumn column : set.getWorkingColumns())
        {
            if (column.isVirtual() || !column.getMappedEntityQName().equals(entity.getEntityQName()))
            {
                continue;
            }

            Object currentValue = PropertyAccessFunctions.invokeGetter(entity, column.getPropertyName());
            if (!isDefaultValue(currentValue, column))
            {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Both sides treat an empty string as null, so "" and null match. Otherwise equals decides, so
     * the types must agree: an Integer 0 does not equal a Long 0.
     */
    public static boolean isDefaultValue(Object value, IWorkingColumn column)
    {
        Object compareValue = column.getEffectiveDefaultValue();
        if (compareValue instanceof String)
        {
            if (((String)compareValue).length() == 0)
            {
                compareValue = null;
            }
        }

        // Fall back to the property value of a cached empty entity
        if (compareValue == null)
        {
            try
            {
                // The empty entity for each mapped entity name is built once and then reused from
                // the cache. If the name is unknown, the failure is logged and compareValue stays
                // null, so only a null or empty value counts as default.
                IKeyedEntity<?> emptyEntity = (IKeyedEntity<?>)CacheManager.getCacheEntity(CACHE_ID, column.getMappedEntityQName());
                if (emptyEntity == null)
                {
                    emptyEntity = (IKeyedEntity<?>)EntityFactory.getInstance().getEntityByName(column.getMappedEntityQName());
                    CacheManager.putCacheEntity(CACHE_ID, column.getMappedEntityQName(), emptyEntity);
                }

                compareValue = PropertyAccessFunctions.invokeGetter(emptyEntity, column.getPropertyName());
                if (compareValue instanceof String)
                {
                    if (((String)compareValue).length() == 0)
                    {
                        compareValue = null;
                    }
                }
            }
            catch (UnknownEntityException ex)
            {
                logger.log(1000, "Failed to resolve entity for mapped entity name: " + column.getMappedEntityQName());
            }
        }

        if (value instanceof String)
        {
            if (((String)value).length() == 0)
            {
                value = null;
            }
        }
        
        if (value == null)
        {
            return (compareValue == null);
        }
        else
        {
            return value.equals(compareValue);
        }
    }
}
