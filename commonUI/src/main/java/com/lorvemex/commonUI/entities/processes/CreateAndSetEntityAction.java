/*
 * Creates a new entity of a type named in the inputs, fills selected properties from other inputs,
 * and outputs it under ENTITY_DATA with Success. execute prefers a QName input, and otherwise
 * needs both the name and the namespace. When neither form is given, or the factory does not know
 * the type, it logs and returns InvalidType. Otherwise setEntityProperties copies the listed
 * dynamic parameters onto the entity through a setter, or through the field when there is no
 * setter. Validation failures become UIProcessException, and other reflection failures become
 * ApplicationProcessException.
 */
package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.ReflectionException;
import com.lorvemex.core.utilities.ReflectionFunctions;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import javax.xml.namespace.QName;

@Inputs({ @Input(name = "lorvemex.coreUI.EntityNamespace", type = String.class),
		@Input(name = "lorvemex.coreUI.EntityName", type = String.class),
		@Input(name = "lorvemex.coreUI.EntityQName", type = QName.class),
		@Input(name = "lorvemex.coreUI.DynamicParameterNames", type = String.class)
})
@Outputs({ @Output(name = "lorvemex.coreUI.Entity", type = IEntity.class) })
@Outcomes({ "Success", "InvalidType" })
public class CreateAndSetEntityAction implements IUIAction {

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(CreateAndSetEntityAction.class);
	
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws ApplicationProcessException {
		IEntity entity = null;
		try {
			// When both forms are present, the QName wins and the name and namespace inputs are
			// ignored.
			if (inputData.containsData(CoreUIDataTypes.ENTITY_QNAME_DATA)) {
				QName entityName = (QName) inputData.getData(CoreUIDataTypes.ENTITY_QNAME_DATA);
				entity = EntityFactory.getInstance().getEntityByName(entityName);
			} else if (inputData.containsData(CoreUIDataTypes.ENTITY_NAME_DATA) 
					&& inputData.containsData(CoreUIDataTypes.ENTITY_NAMESPACE_DATA)) {
				String entityName = (String) inputData.getData(CoreUIDataTypes.ENTITY_NAME_DATA);
				String entityNamespace = (String) inputData.getData(CoreUIDataTypes.ENTITY_NAMESPACE_DATA);
				entity = EntityFactory.getInstance().getEntityByName(
						entityName, entityNamespace);
			} else {
				logger.log(1000, "Insufficient Input data. Either the QName or {namespace}name pair should be supplied as input ");
			}
		} catch (UnknownEntityException e) {
			logger.log(1000, "Could not create the entity", e);
		}

		// entity is null both when the inputs were insufficient and when the factory threw
		// UnknownEntityException. Both cases end in InvalidType rather than an exception.
		if (null != entity) {
			try {
				setEntityProperties(entity, inputData);
			} catch (PropertyValidationException pve) {
				logger.log(1000, "Error setting properties for:"
						+ entity.getEntityQName(), pve);
				// On a validation failure the entity is not written to the output, even though
				// some of its properties may already have been set.
				throw new UIProcessException(pve);
			}
			outputData.setData(CoreUIDataTypes.ENTITY_DATA, entity);
			return CoreUIOutcomes.SUCCESS_OUTCOME;
		} else {
			return CoreUIOutcomes.INVALID_TYPE_OUTCOME;
		}
	}
	
	// Sets each data item listed (comma separated) in the dynamic parameter names input onto the entity,
	// using the last dotted segment of the item name, with a lower-case first letter, as the property name.
	private static void setEntityProperties(IEntity entity, IApplicationProcessData inputData) throws PropertyValidationException, ApplicationProcessException {
		// Without a parameter-name list, the entity is returned exactly as the factory created it.
		if (!inputData.containsData("lorvemex.coreUI.DynamicParameterNames")) {
			return;
		}
		String paramNamesStr = (String)inputData.getData(CoreUIDataTypes.DYNAMIC_PARAMETER_NAMES_DATA);
		// For example "lorvemex.coreUI.Amount,x" sets property "amount" and, if an input named "x"
		// exists, property "x" unchanged. Names are not trimmed, so spaces after commas become
		// part of the name.
		String[] paramNames = paramNamesStr.split(",");
		for (String paramName: paramNames) {
			Object value = null;
			// Names that match no input are skipped without any message.
			if (inputData.containsData(paramName)) {
				value = inputData.getData(paramName);
				int substringIndex = paramName.lastIndexOf('.');
				// Only a dot after the first character triggers the renaming. "x.Amount" becomes
				// "amount", while ".Amount" and "Amount" keep their case and text. A trailing dot,
				// as in "a.b.", leaves an empty property name, because neither length branch
				// changes "".
				if (substringIndex>0) {
					paramName = paramName.substring(substringIndex+1);
					if (paramName.length()>1) {
						paramName = Character.toLowerCase(paramName.charAt(0)) + paramName.substring(1);
					} else {
						if (paramName.length()==1) {
							paramName = String.valueOf(Character.toLowerCase(paramName.charAt(0)));
						}
					}
				}
				try {
					// A setter is used when hasSetter reports one for this name and value.
					// Otherwise the field of that name is written directly by reflection.
					if (PropertyAccessFunctions.hasSetter(entity, paramName, value)) {
						logger.log(300, "Setting entity "+entity.getClass().getName()+" setter for parameter '"+paramName + "' to value '"+value+"'");
						PropertyAccessFunctions.invokeSetter(entity, paramName, value);	
					} else {
						logger.log(300, "Setting entity "+entity.getClass().getName()+" field for parameter '"+paramName + "' to value '"+value+"'");
						ReflectionFunctions.setFieldValue(entity, paramName, value);
					}
				} catch (ReflectionException e) {
					// A PropertyValidationException wrapped by reflection is unwrapped so that
					// execute's catch can turn it into UIProcessException. Any other cause becomes
					// ApplicationProcessException, which execute does not catch.
					if (e.getCause() instanceof PropertyValidationException) 
						throw (PropertyValidationException)e.getCause();
					throw new ApplicationProcessException(e);
				}
			}
		}
	}

}
