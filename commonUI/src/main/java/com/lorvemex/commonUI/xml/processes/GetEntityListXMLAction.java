/*
 * Serialises a group of entities into one XML document wrapped in a namespaced core:Batch root
 * element. A list input is used if present, otherwise an entity array, and one of the two is
 * required. Each entity is serialised on its own and its XML declaration is cut off, so the result
 * has a single declaration at the top. The finished string is stored as XML output, and the action
 * always reports Success unless it throws.
 */
package com.lorvemex.commonUI.xml.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.el.CoreApplicationProcessFunctionMapper;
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

import java.util.List;

@Inputs({
    @Input(name = "lorvemex.coreUI.List", type = List.class),
    @Input(name = GetEntityListXMLAction.ENTITY_ARRAY_DATA_NAME, type = Object.class) })
@Outputs({
    @Output(name = "lorvemex.coreUI.XML", type = String.class) })
@Outcomes({ "Success" })
public class GetEntityListXMLAction implements IUIAction {

	// Key name for the array input, also used in the class's input annotation.
	public final static String ENTITY_ARRAY_DATA_NAME = "lorvemex.coreUI.EntityArray";
	// Registered with Object as its type, yet the value read through it is cast to IEntity[], so
	// any other array or object fails with a ClassCastException.
	public final static IApplicationProcessDataType ENTITY_ARRAY_DATA = new ApplicationProcessDataType(
	    ENTITY_ARRAY_DATA_NAME, Object.class.getName());
	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(GetEntityListXMLAction.class.getName());

	@SuppressWarnings("unchecked")
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
	    throws UIProcessException, ApplicationProcessException {
		StringBuffer xml = new StringBuffer();
		IEntity[] entityArray = null;
		List<IEntity> entityList = null;
		// When both inputs are set, the list wins and the array is ignored.
		if (inputData.containsNotNullData(CoreUIDataTypes.LIST_DATA)) {
			entityList = (List<IEntity>) inputData.getData(CoreUIDataTypes.LIST_DATA);
		} else if (inputData.containsNotNullData(ENTITY_ARRAY_DATA)) {
			entityArray = (IEntity[]) inputData.getData(ENTITY_ARRAY_DATA);
		} else {
			// Neither input present means nothing to serialise, so the action fails rather than
			// emitting an empty batch.
			throw new UIProcessException("MissingData",
			    "The variable 'lorvemex.coreUI.List' or 'lorvemex.coreUI.EntityArray' is required as an input");
		}

		// The document header and root are written first; with an empty list or array the result
		// is just the root element with nothing inside it.
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<core:Batch xmlns:core=\"http://www.lorvemex.com/core\">");
		if (CoreApplicationProcessFunctionMapper.notEmpty(entityList)) {
			for (IEntity entity : entityList) {
				try {
					// The text after the first "?>" is kept, so "<?xml version="1.0"?><a/>"
					// contributes "<a/>".
					String entityXML = XMLSerializerUtil.getInstance().getXML(entity);
					// Remove XML header
					xml.append(entityXML.substring(entityXML.indexOf("?>") + 2));
				} catch (XMLSerializationException e) {
					// The first entity that fails aborts the whole batch, and no XML output is
					// set.
					throw new UIProcessException(e, "ErrorRunningAction", "Failed to serialise entity "
					    + entity.getEntityQName().toString());
				}
			}
		} else if (CoreApplicationProcessFunctionMapper.notEmpty(entityArray)) {
			for (IEntity entity : entityArray) {
				try {
					String entityXML = XMLSerializerUtil.getInstance().getXML(entity);
					// Remove XML header
					xml.append(entityXML.substring(entityXML.indexOf("?>") + 2));
				} catch (XMLSerializationException e) {
					throw new UIProcessException(e, "ErrorRunningAction", "Failed to serialise entity "
					    + entity.getEntityQName().toString());
				}
			}
		}

		xml.append("</core:Batch>");
		outputData.setData(CoreUIDataTypes.XML_DATA, xml.toString());

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
