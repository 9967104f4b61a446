/*
 * Describes a keyed, cloneable column that maps a property name of an entity, identified by
 * qualified name, together with default-value, copy and paste, column-position and virtual
 * settings. Its key type IWorkingColumnKey carries the same property name and entity qualified
 * name pair under the same property-name constants, so a column and its key name these fields
 * alike. Every setter declares PropertyValidationException, so an implementation may reject a
 * value instead of storing it.
 */
package com.lorvemex.commonUI.entities.working.workingColumn;

import com.lorvemex.core.entities.ICloneable;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.coreUI.entities.mapping.IUIPropertyMapping;

import javax.xml.namespace.QName;

public interface IWorkingColumn extends IKeyedEntity<IWorkingColumnKey>, ICloneable
{
    /**
     * These values match the constants in IWorkingColumnKey, so a lookup by property name resolves
     * the same way for a column and for its key.
     */
    public final static String PROPERTY_PROPERTY_NAME   = "propertyName";
    public final static String PROPERTY_MAPPED_ENTITY_QNAME     = "mappedEntityQName";
    
    
    public void setPropertyName(String propertyName) throws PropertyValidationException;

    public String getPropertyName();

    public void setMappedEntityQName(QName mappedEntityQName) throws PropertyValidationException;

    public QName getMappedEntityQName();

    public QName getMappedBaseEntityQName();

    public void setEffectiveDefaultValue(Object effectiveDefaultValue) throws PropertyValidationException;

    public Object getEffectiveDefaultValue();

    public void setDefaultValue(Object defaultValue) throws PropertyValidationException;

    public Object getDefaultValue();

    public void setUseDefaultIfBlank(boolean useDefaultIfBlank) throws PropertyValidationException;

    public boolean getUseDefaultIfBlank();

    public void setAllowPaste(boolean allowPaste) throws PropertyValidationException;

    public boolean getAllowPaste();

    public void setAllowCopy(boolean allowCopy) throws PropertyValidationException;

    public boolean getAllowCopy();

    public void setUserCanDefault(boolean userCanDefault) throws PropertyValidationException;

    public boolean getUserCanDefault();

    /**
     * The column position is a plain int, and this interface sets no range on it, so any bound is
     * left to implementations.
     */
    public void setMapToColumn(int mapToColumn) throws PropertyValidationException;

    public int getMapToColumn();

    public void setVirtual(boolean virtual) throws PropertyValidationException;

    public boolean isVirtual();

    public IUIPropertyMapping getPropertyMapping();

    public void setMessageId(String messageId) throws PropertyValidationException;

    public String getMessageId();
}
