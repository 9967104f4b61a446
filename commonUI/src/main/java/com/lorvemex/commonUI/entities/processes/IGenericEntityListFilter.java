/*
 * Adds a settable entity qualified name to the core entity list filter contract.
 */
package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.listFilters.IEntityListFilter;

import javax.xml.namespace.QName;

public interface IGenericEntityListFilter extends IEntityListFilter
{
    public void setEntityQName(QName entityQName);
    
    public QName getEntityQName();
}
