/*
 * Adds scanner and MSR settings to a window definition: an enabled value and a data name for each.
 */
package com.lorvemex.commonUI.pageDefinition;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.coreUI.pageDefinition.IWindowDefinition;

public interface IPeripheralSupportWindowDefinition extends IWindowDefinition  
{
    /**
     * Unlike the MSR flag, scanner enablement is a String rather than a boolean, so the values it
     * accepts are left to implementations.
     */
    public void setScannerEnabled(String scannerEnabled) throws PropertyValidationException;

    public String getScannerEnabled();

    public void setScannerDataName(String scannerDataName) throws PropertyValidationException;

    public String getScannerDataName();

    public void setMSREnabled(boolean MSREnabled) throws PropertyValidationException;

    public boolean getMSREnabled();

    public void setMSRDataName(String MSRDataName) throws PropertyValidationException;

    public String getMSRDataName();
}
