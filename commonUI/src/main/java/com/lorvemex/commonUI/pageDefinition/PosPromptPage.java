package com.lorvemex.commonUI.pageDefinition;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * JAXB reads and writes fields directly by default. The four scanner and MSR values are exposed
 * only through the private JAXBxxx getter and setter pairs below. The names in propOrder are the
 * property names JAXB derives from those pairs, so renaming a pair means updating propOrder too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PosPromptPage", namespace = "http://www.lorvemex.com/retail", propOrder = {"JAXBScannerEnabled", "JAXBScannerDataName", "JAXBMSREnabled", "JAXBMSRDataName"})
@XmlRootElement(name = PosPromptPage.ENTITY_NAME, namespace = "http://www.lorvemex.com/retail")
public class PosPromptPage extends PeripheralSupportWindowDefinition implements IPosPromptPage
{

    private static final long serialVersionUID = 1L;
    /**
     * The entity name.
     */
    public static final String ENTITY_NAME = "posPromptPage";
    /**
     * The qualified entity name.
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/retail", ENTITY_NAME, "retail");

    // Returns the qualified name declared for this entity, so callers can identify a prompt page
    // by element name and namespace.
    @Override
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }
    
    /**
     * This method is for JAXB to invoke for setting value during de-serialisation, and is intentionally declared to be
     * private, so that it will only be called via reflection by JAXB. Do not invoke directly from any class.
     *
     * @param scannerEnabled the scanner enabled value.
     */
    @XmlElement(name = "scannerEnabled", namespace = "http://www.lorvemex.com/retail")
    private void setJAXBScannerEnabled(String scannerEnabled) throws PropertyValidationException
    {
        // Routes through the inherited setter so XML input gets the same validation as code that
        // calls it directly; a PropertyValidationException aborts unmarshalling.
        setScannerEnabled(scannerEnabled);
    }

    /**
     * This method is for JAXB to invoke to get the value for marshalling during serialisation, and is intentionally declared to be
     * private, so that it will only be called via reflection by JAXB. Do not invoke directly from any class.
     * 
     * @return always null.
     */
    private String getJAXBScannerEnabled()
    {
        // Returning null means JAXB writes no scannerEnabled element when marshalling, so this
        // value is read from XML but never written back out by this class.
        return null;
    }

    /**
     * This method is for JAXB to invoke for setting value during de-serialisation, and is intentionally declared to be
     * private, so that it will only be called via reflection by JAXB. Do not invoke directly from any class.
     *
     * @param variableName scan Data field for the scanned result.
     */
    @XmlElement(name = "scannerDataName", namespace = "http://www.lorvemex.com/retail")
    private void setJAXBScannerDataName(String variableName) throws PropertyValidationException
    {
        // Delegates so that the same validation applies to names read from XML.
        setScannerDataName(variableName);
    }

    /**
     * This method is for JAXB to invoke to get the value for marshalling during serialisation, and is intentionally declared to be
     * private, so that it will only be called via reflection by JAXB. Do not invoke directly from any class.
     * 
     * @return always null.
     */
    private String getJAXBScannerDataName()
    {
        // Null keeps scannerDataName out of marshalled output; only the setter carries data.
        return null;
    }

    /**
     * This method is for JAXB to invoke for setting value during de-serialisation, and is intentionally declared to be
     * private, so that it will only be called via reflection by JAXB. Do not invoke directly from any class.
     *
     * @param mSREnabled true when MSR should be enabled.
     */
    @XmlElement(name = "mSREnabled", namespace = "http://www.lorvemex.com/retail")
    private void setJAXBMSREnabled(Boolean mSREnabled) throws PropertyValidationException
    {
        // Takes a Boolean rather than a String, so JAXB converts the element text before the
        // inherited setter sees it; a missing element never calls this setter.
        setMSREnabled(mSREnabled);
    }

    /**
     * This method is for JAXB to invoke to get the value for marshalling during serialisation, and is intentionally declared to be
     * private, so that it will only be called via reflection by JAXB. Do not invoke directly from any class.
     * 
     * @return always null.
     */
    private Boolean getJAXBMSREnabled()
    {
        // Null suppresses the mSREnabled element on output, matching the other write-only
        // properties.
        return null;
    }

    /**
     * This method is for JAXB to invoke for setting value during de-serialisation, and is intentionally declared to be
     * private, so that it will only be called via reflection by JAXB. Do not invoke directly from any class.
     *
     * @param variableName MSR Data field for the read result.
     */
    @XmlElement(name = "mSRDataName", namespace = "http://www.lorvemex.com/retail")
    private void setJAXBMSRDataName(String variableName) throws PropertyValidationException
    {
        // Delegates so that MSR data names read from XML pass the inherited validation.
        setMSRDataName(variableName);
    }

    /**
     * This method is for JAXB to invoke to get the value for marshalling during serialisation, and is intentionally declared to be
     * private, so that it will only be called via reflection by JAXB. Do not invoke directly from any class.
     * 
     * @return always null.
     */
    private String getJAXBMSRDataName()
    {
        // Null keeps mSRDataName out of marshalled output.
        return null;
    }
}
