/*
 * Decodes a Base64 string input into a byte array output. execute reads the optional string and
 * decodes a non-empty value with the core Base64 utility, storing the result under DECODED_BYTES
 * with outcome Success. A null or empty string gives the Empty outcome and sets no output. A
 * decoding IOException is rethrown as a UIProcessException.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Base64;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.IOException;

@Inputs( { 
	@Input( name=DecodeBase64StringAction.STRING_TO_DECODE_NAME,
			type=String.class )
} )
@Outputs( { 
	@Output( name=DecodeBase64StringAction.DECODED_BYTES_NAME,
			 type=byte[].class )
} )
@Outcomes( {
	"Success",
	"Empty"
} )
public class DecodeBase64StringAction 
	implements IUIAction
{
	/** Serial version UID */
	private static final long serialVersionUID = 1L;
	
	// The annotations and the data types both use these name constants, so the declared names and
	// the runtime lookups match.
	public static final String STRING_TO_DECODE_NAME = "lorvemex.mfc.StringToDecode";
	public static final IApplicationProcessDataType STRING_TO_DECODE =
		new ApplicationProcessDataType( STRING_TO_DECODE_NAME,
										String.class.getName() );

	public static final String DECODED_BYTES_NAME = "lorvemex.mfc.DecodedBytes";
	public static final IApplicationProcessDataType DECODED_BYTES =
		new ApplicationProcessDataType( DECODED_BYTES_NAME,
										byte[].class.getName() );

	public IApplicationProcessOutcome execute( IApplicationProcessData inputData,
											   IApplicationProcessData outputData )
		throws ApplicationProcessException,
			   UIProcessException
	{
		// Get inputs
		String stringToDecode = (String) UIActionFunctions.getOptionalDataItem( inputData, 
																		 	STRING_TO_DECODE );
		
		// Stays null until one of the two branches picks Success or Empty.
		IApplicationProcessOutcome outcome = null;
		// If no string supplied then set output flag empty
		if ( StringUtils.notEmpty( stringToDecode ) )
		{
			// Else string found, decode back to binary and set into output
			try 
			{
				// Decoding happens before any output is written, so a malformed string leaves
				// outputData untouched.
				byte[] decoded = Base64.decode( stringToDecode );
				outputData.setData( DECODED_BYTES, 
									decoded );
			} 
			catch (IOException e) 
			{
				// The exception text carries the full input string.
				throw new UIProcessException( e, 
											  "Failed to decode (base64) string " + stringToDecode );
			}	
			// Reached only after setData, because a decoding failure throws first.
			outcome = CoreUIOutcomes.SUCCESS_OUTCOME;
		}
		else
		{
			outcome = CoreUIOutcomes.EMPTY_OUTCOME;
		}
		return outcome;
	}	
}
