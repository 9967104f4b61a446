/*
 * Defines the key of a working column as a property name paired with the qualified name of its
 * mapped entity. Either setter may throw PropertyValidationException to reject a value.
 */
package com.lorvemex.commonUI.entities.working.workingColumn;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.namespace.QName;

public interface IWorkingColumnKey extends IEntityKey
{
    public final static String PROPERTY_PROPERTY_NAME   = "propertyName";
    public final static String PROPERTY_MAPPED_ENTITY_QNAME     = "mappedEntityQName";
    
    
    public void setPropertyName(String propertyName) throws PropertyValidationException;

    public String getPropertyName();

    public void setMappedEntityQName(QName mappedEntityQName) throws PropertyValidationException;

    public QName getMappedEntityQName();
}
