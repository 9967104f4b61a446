package com.lorvemex.commonUI.webService;

import com.lorvemex.core.application.process.IErrorDetails;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.coreUI.processes.IFormErrors;

/**
 * Common behaviour for Lorvemex web service responses.
 * 
 */
public interface IBaseWebServiceResponse extends IXMLSerializable {

	/**
	 * Sets the error code for the response.
	 * 
	 * @param anErrorCode
	 *            the error code for the response.
	 * @throws PropertyValidationException
	 *             if anErrorCode is not valid.
	 */
	public void setErrorCode( final String anErrorCode )
			throws PropertyValidationException;
	
	/**
	 * Gets the error code for the response.
	 * 
	 * @return the error code for the response.
	 */
	public String getErrorCode();

	/**
	 * Sets the error message for the response.
	 * 
	 * @param anErrorMessage
	 *            the error message for the response.
	 * @throws PropertyValidationException
	 *             if anErrorMessage is not valid.
	 */
	public void setErrorMessage( final String anErrorMessage )
			 throws PropertyValidationException;

	/**
	 * Gets the error message for the response.
	 * 
	 * @return the error message for the response.
	 */
	public String getErrorMessage();

	/**
	 * Sets the form errors for the response.
	 * 
	 * @param aFormErrors
	 *            the form errors for the response.
	 * @throws PropertyValidationException
	 *             if aFormErrors is not valid.
	 */
	public void setFormErrors( IFormErrors aFormErrors )
			throws PropertyValidationException;

	/**
	 * Gets the form errors for the response.
	 * 
	 * @return the form errors for the response.
	 */
	public IFormErrors getFormErrors();
	
	/**
	 * Gets the error details for the response.
	 * 
	 * @return the error details for the response.
	 */
	public IErrorDetails getErrorDetails();
	
	/**
	 * Sets the error details for the response.
	 * 
	 * @param anErrorDetails the error details for the response.
	 */
	public void setErrorDetails(IErrorDetails anErrorDetails);
	
	/**
	 * Gets the response outcome for the response.
	 * 
	 * @return the response outcome for the response.
	 */
	public String getResponseOutcome();
	
	/**
	 * Sets the response outcome for the response.
	 */
	public void setResponseOutcome(String aResponseOutcome);
}
