/*
 * Serialises one entity, which is a required input, to XML and stores the text as the XML output.
 * Unlike the list action, the serialiser's text is kept whole, including any declaration it starts
 * with. A missing entity or a serialisation failure ends the action with an exception; otherwise
 * it reports Success.
 */
package com.lorvemex.commonUI.xml.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.xml.XMLSerializerUtil;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs({
    @Input(name = "lorvemex.coreUI.Entity", type = IEntity.class, required = true) })
@Outputs({
    @Output(name = "lorvemex.coreUI.XML", type = String.class) })
@Outcomes({ "Success" })
public class GetEntityXMLAction implements IUIAction {

	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(GetEntityXMLAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
	    throws UIProcessException, ApplicationProcessException {
		IEntity entity = null;
		// A present key bound to null is treated as missing.
		if (inputData.containsNotNullData("lorvemex.coreUI.Entity")) {
			entity = (IEntity) inputData.getData("lorvemex.coreUI.Entity");
			try {
				String xml = XMLSerializerUtil.getInstance().getXML(entity);
				// The check spares the string formatting, which includes the whole XML text, when
				// debug logging is off.
				if (logger.isDebugEnabled()) {
					logger.log(300, String.format("XML From entity %s : %s", entity.getEntityQName(), xml));
				}
				outputData.setData(CoreUIDataTypes.XML_DATA, xml);
			} catch (XMLSerializationException e) {
				// The entity's qualified name goes into the error so the failing entity can be
				// identified.
				throw new UIProcessException(e, "ErrorRunningAction", "Failed to serialise entity "
				    + entity.getEntityQName().toString());
			}
		} else {
			throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.Entity' is required as an input");
		}

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
