/*
 * Turns an XML string taken from the process input into a byte stream for later actions. The
 * string is encoded as UTF-8, wrapped in an in-memory stream and stored in the output data. A
 * missing or null input stops the action with a "MissingData" error instead of an outcome.
 */
package com.lorvemex.commonUI.xml.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

@Inputs({
    @Input(name = "lorvemex.coreUI.XML", type = String.class, required = true) })
@Outputs({
    @Output(name = "lorvemex.commonUI.InputStream", type = InputStream.class) })
@Outcomes({ "Success" })
public class CreateXMLInputStreamAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(CreateXMLInputStreamAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException {

		String xml = null;

		// A key that is present but bound to null counts as missing and takes the error branch
		// below.
		if (inputData.containsNotNullData("lorvemex.coreUI.XML")) {
			xml = (String) (inputData.getData("lorvemex.coreUI.XML"));
			try {
				// The catch is needed because this overload names the charset by string and
				// declares a checked exception; it turns that into a process error.
				byte[] xmlBytes = xml.getBytes("UTF-8");
				// The stream holds no external resource and reads from byte zero, so a two-byte
				// UTF-8 character such as "é" appears as two bytes.
				InputStream byteArrayInputStream = new ByteArrayInputStream(xmlBytes);
				outputData.setData(CommonUIDataTypes.INPUT_STREAM_DATA, byteArrayInputStream);
			} catch (UnsupportedEncodingException e) {
				logger.log(1000, "Failed to get bytes from xml string. Invalid encoding.", e);
				throw new UIProcessException(e, "ErrorRunningAction",
						"Failed to get bytes from xml string. Invalid encoding.");
			}
		} else {
			throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.XML' is required as an input");
		}

		// Success is the only outcome; every failure leaves by an exception.
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
