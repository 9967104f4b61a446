package com.lorvemex.commonUI.print.processes;

import com.lorvemex.core.utilities.XMLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Print exception accessible as a web service.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="PrintException",namespace="http://www.lorvemex.com/core")
@XmlRootElement(name = "printException", namespace="http://www.lorvemex.com/core")
public class PrintException extends XMLException
{
  /**
   * Indicates the entity type that is the public face of the 
   * datamodel for this exception.
   */
  public static final String ENTITY_NAME = "printException";

  /**
   * Kept fixed so serialized instances stay compatible when the class changes.
   */
  static final long serialVersionUID = -1L;
  
  /**
   * Exception code for when a print service is not found.
   */
  public static final String SERVICE_NOT_FOUND = "ServiceNotFound";

  /**
   * Exception code for when a print service is not ready to print a document.
   */
  public static final String SERVICE_NOT_READY = "ServiceNotReady";

  /**
   * Exception code for when a print job cannot be started on a printer.
   */
  public static final String JOB_START_ERROR = "JobStartError";

  /**
   * Exception code for printing errors.
   */
  public static final String PRINT_ERROR = "PrintError";

  /**
   * Basic no-argument constructor.
   */
  public PrintException()  
  {
    super();
  }

  /**
   * Constructor that takes a description.
   *
   * @param description the exception description
   */
  public PrintException(String description)
  {
    super(description);
  }
  
  /**
   * Constructor that takes a code and a description.
   *
   * @param code the exception code
   * @param description the exception description
   */
  public PrintException(String code, String description)
  {
    super(code,description);
  }
  
  /**
   * Constructor that takes a throwable a code and a description.
   *
   * @param t the root cause throwable
   * @param code the exception code
   * @param description the exception description
   */
  public PrintException(Throwable t,String code, String description)
  {
    super(t, code, description);
  }
  
  /**
   * Constructor that just takes a throwable.
   *
   * @param t the root cause throwable
   */
  public PrintException(Throwable t)
  {
    super(t);
  }

  /**
   * Constructor that just takes a xml exception.
   *
   * @param e the root exception
   */
  public PrintException(XMLException e)
  {
    // This wraps another XMLException, which is a more specific overload than the Throwable
    // constructor.
    super(e);
  }
  
}
