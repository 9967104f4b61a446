/*
 * Turns an XML string input into an object through XMLDeserializerUtil, and outputs it under
 * ENTITY_DATA with Success as the only outcome. If the XML input is missing or null, a
 * UIProcessException "MissingData" is thrown that names the expected variable. A parse failure is
 * logged together with the full XML and rethrown as UIProcessException with the key
 * "ErrorRunningAction".
 */
package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.xml.XMLDeserializerUtil;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs(@Input(name="lorvemex.coreUI.XML", type=String.class))
@Outputs(@Output(name="lorvemex.coreUI.Entity", type=IEntity.class))
@Outcomes({"Success"})
public class CreateEntityFromXMLAction implements IUIAction
{
	private static final long serialVersionUID = 1L;
	private static Logger log = Logger.getLogger(CreateEntityFromXMLAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute(
		IApplicationProcessData inputData,
		IApplicationProcessData outputData)
		throws UIProcessException, ApplicationProcessException
	{
		String xml = null;
		if (inputData.containsNotNullData(CoreUIDataTypes.XML_DATA))
		{
			xml = (String)inputData.getData(CoreUIDataTypes.XML_DATA);
		}
		else
		{
			throw new UIProcessException("MissingData",
				"The XML Data is required as an input, variable name:'"
					+ CoreUIDataTypes.XML_DATA.getName() + "'");
		}
		// The guard means String.format on a possibly large XML string is skipped entirely when
		// debug logging is off.
		if (log.isDebugEnabled())
		{ 
			log.log(300, String.format("Creating Entity From Xml: %s", xml));
		}
		IXMLSerializable entity = null;

		try
		{
			// The cast requires the deserialized object to implement IXMLSerializable. Any other
			// result throws ClassCastException, which is not caught here. The object is stored
			// under the entity output whatever its concrete type.
			entity = (IXMLSerializable)XMLDeserializerUtil.getInstance().createFromXML(xml);
			outputData.setData(CoreUIDataTypes.ENTITY_DATA, entity);
			return CoreUIOutcomes.SUCCESS_OUTCOME;
		}
		catch (XMLParseException e)
		{
			log.log(1000, "Failed to create entity from XML - " + xml, e);
			throw new UIProcessException(e, "ErrorRunningAction", "Failed to create entity from XML.");
		}
	}
}
