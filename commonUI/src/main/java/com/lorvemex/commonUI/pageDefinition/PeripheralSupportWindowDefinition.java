/*
 * Extends a window definition with four XML-bound settings for scanner and MSR input: an enable
 * setting and a data name for each. JAXB binds the fields directly, in the declared propOrder, so
 * the defaults supplied by the getters apply to code callers and not to the stored or marshalled
 * values. The data-name getters and the MSR flag getter turn an unset value into an empty string
 * or false, while the scanner setting is returned exactly as stored. Setters store their argument
 * directly; any length limit comes from the @ValidateString annotations.
 */
package com.lorvemex.commonUI.pageDefinition;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.ValidateString;
import com.lorvemex.coreUI.pageDefinition.WindowDefinition;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Window definition with peripheral (scanner and MSR) support.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PeripheralSupportWindowDefinition",namespace = "http://www.lorvemex.com/core",
    propOrder={"scannerEnabled","scannerDataName","mSREnabled","mSRDataName"})
@XmlRootElement(name = PeripheralSupportWindowDefinition.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class PeripheralSupportWindowDefinition extends WindowDefinition implements IPeripheralSupportWindowDefinition
{
  private static final long serialVersionUID = 1L;
  
  /**
   * Short name of the entity.
   */
  public final static String ENTITY_NAME = "peripheralSupportWindow";

  // Same namespace and "core" prefix as the package-level schema, so getEntityQName matches the
  // root element name used for marshalling.
  public final static QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",ENTITY_NAME,"core");
  
  // Upper length for the scanner data name, referenced by the @ValidateString on
  // setScannerDataName.
  public static final int MAX_SCANNER_DATA_NAME_LENGTH = 30;
  
  public static final int MAX_MSR_DATA_NAME_LENGTH = 30;
  
  // Kept as a String and returned unchanged, so callers can get null when it is unset.
  private String scannerEnabled = null;
  
  private String scannerDataName = null;
  
  // Boxed so an unset value stays null; JAXB leaves a null field out of the XML.
  private Boolean mSREnabled = null;
  
  private String mSRDataName = null;

  @Override
  public void setScannerEnabled(String scannerEnabled) throws PropertyValidationException
  {
    this.scannerEnabled = scannerEnabled;
  }

  @Override
  public String getScannerEnabled()
  {
    return this.scannerEnabled;
  }

  @Override
  @ValidateString(maxLength = MAX_SCANNER_DATA_NAME_LENGTH, minLength = 0)
  public void setScannerDataName(String variableName) throws PropertyValidationException
  {
      this.scannerDataName = variableName;
  }

  @Override
  public String getScannerDataName()
  {
      // Unset is reported as an empty string, never null.
      return this.scannerDataName != null?this.scannerDataName:"";
  }

  @Override
  @ValidateString(maxLength = MAX_MSR_DATA_NAME_LENGTH, minLength = 0)
  public void setMSREnabled(boolean mSREnabled) throws PropertyValidationException
  {
    this.mSREnabled = mSREnabled;    
  }

  @Override
  public boolean getMSREnabled()
  {
    // An unset flag reads as false.
    return this.mSREnabled != null?this.mSREnabled:false;    
  }

  @Override
  public void setMSRDataName(String variableName) throws PropertyValidationException
  {
      this.mSRDataName = variableName;
  }

  @Override
  public String getMSRDataName()
  {
      // Unset is reported as an empty string, like the scanner data name.
      return this.mSRDataName != null?this.mSRDataName:"";
  }
  
  @Override
  public QName getEntityQName()
  {    
    return ENTITY_QNAME;
  }

}
