/*
 * Holds the error and outcome fields shared by web service responses, and is bound to XML by JAXB
 * through its fields in the fixed order formErrors, errorDetails, responseOutcome. The error code
 * and message are not stored directly. They live inside one ErrorDetails object, which either
 * setter creates on first use, so setting one keeps the other. Their getters return an empty
 * string rather than null.
 */
package com.lorvemex.commonUI.webService;

import com.lorvemex.core.application.process.ErrorDetails;
import com.lorvemex.core.application.process.IErrorDetails;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.coreUI.processes.FormErrors;
import com.lorvemex.coreUI.processes.IFormErrors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Provides common behaviour for Lorvemex web service responses.
 * 
 */

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "BaseWebServiceResponse", namespace = "http://www.lorvemex.com/core", 
	propOrder = { "formErrors", "errorDetails", "responseOutcome" } )
public abstract class BaseWebServiceResponse implements IBaseWebServiceResponse {
	
	// The fields are typed by interface, so the type attribute names the concrete class JAXB
	// should bind and build when reading XML.
	@XmlElement( type = FormErrors.class )
	private IFormErrors formErrors = null;
	@XmlElement( type = ErrorDetails.class )
	private IErrorDetails errorDetails = null;	
	// Stored and returned exactly as set, with no check on its value.
	private String responseOutcome = null; 

	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorvemex.commonUI.webService.IBaseWebServiceResponse#setErrorCode(java
	 * .lang.String)
	 */
	public void setErrorCode( final String anErrorCode )
			throws PropertyValidationException {
		// Created only when missing, so an error message set earlier on the same details object is
		// kept.
		if (errorDetails == null){
			errorDetails = new ErrorDetails();
		}
		errorDetails.setErrorCode( anErrorCode );
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorvemex.commonUI.webService.IBaseWebServiceResponse#getErrorCode() 
	 */
	public String getErrorCode() {
		// Gives "" when there is no details object or it holds no code, so callers never need a
		// null check.
		return errorDetails!=null && errorDetails.getErrorCode()!=null ? errorDetails.getErrorCode() : "";
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorvemex.commonUI.webService.IBaseWebServiceResponse#setErrorMessage
	 * (java.lang.String)
	 */
	public void setErrorMessage( final String anErrorMessage )
			throws PropertyValidationException {
		// Same lazy creation as setErrorCode, so the code and message always end up in one shared
		// ErrorDetails.
		if (errorDetails == null){
			errorDetails = new ErrorDetails();
		}
		errorDetails.setMessageText( anErrorMessage );
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.commonUI.webService.IBaseWebServiceResponse#getErrorMessage() 
	 */
	public String getErrorMessage() {
		// As with the code, a missing details object or message text yields "".
		return errorDetails!=null && errorDetails.getMessageText()!=null ? errorDetails.getMessageText() : "";
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorvemex.commonUI.webService.IBaseWebServiceResponse#setFormErrors
	 * (com.lorvemex.coreUI.processes.IFormErrors)
	 */
	public void setFormErrors( IFormErrors aFormErrors )
			throws PropertyValidationException {
		// Kept as given, and null is accepted.
		formErrors = aFormErrors;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorvemex.commonUI.webService.IBaseWebServiceResponse#getFormErrors()
	 */
	public IFormErrors getFormErrors() {
		return formErrors;
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorvemex.commonUI.webService.IBaseWebServiceResponse#getErrorDetails
	 */
	public IErrorDetails getErrorDetails(){
		return errorDetails;
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorvemex.commonUI.webService.IBaseWebServiceResponse#setErrorDetails()
	 */
	public void setErrorDetails(IErrorDetails anErrorDetails){
		// Replaces the whole details object, which carries the code and message with it. After
		// null, the next setErrorCode or setErrorMessage starts a fresh ErrorDetails.
		errorDetails = anErrorDetails;
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorvemex.commonUI.webService.IBaseWebServiceResponse#getResponseOutcome
	 */
	public String getResponseOutcome(){
		return responseOutcome;
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorvemex.commonUI.webService.IBaseWebServiceResponse#setResponseOutcome()
	 */
	public void setResponseOutcome(String aResponseOutcome){
		responseOutcome = aResponseOutcome;
	}
}
