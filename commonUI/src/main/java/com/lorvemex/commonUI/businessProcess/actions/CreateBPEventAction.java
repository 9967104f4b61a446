package com.lorvemex.commonUI.businessProcess.actions;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.business.process.events.BPEvent;
import com.lorvemex.core.business.process.events.IBPEvent;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Build a {@link IBPEvent}
 */
@Inputs({
		// These four inputs make up KNOWN_INPUTS, so they go into the event's own fields and are
		// left out of its event data.
		@Input(name=CreateBPEventAction.ACTIVITY_INSTANCE_ID_DATA_NAME, type=String.class),
		@Input(name=CreateBPEventAction.CONTEXT_NAME_DATA_NAME, type=String.class,required=true),
		@Input(name=CreateBPEventAction.EVENT_NAME_DATA_NAME, type=String.class,required=true),
		@Input(name=CreateBPEventAction.BUSINESS_PROCESS_INSTANCE_ID_DATA_NAME, type=String.class) })

@Outputs({
	@Output(name=CreateBPEventAction.BP_EVENT_DATA_NAME, type=IBPEvent.class) })

@Outcomes({"Success"})
public class CreateBPEventAction implements IUIAction {

	/**
	 * Constant for the version of the serialised form of this class.
	 */
	private static final long serialVersionUID = 1L;
	
	
	/** The name of the input parameter for the activity instance id */
	public final static String ACTIVITY_INSTANCE_ID_DATA_NAME = "lorvemex.businessProcess.ActivityInstanceId";
	/** The ApplicationProcessDataType object for the data parameter containing the activity instance id */
	public final static IApplicationProcessDataType ACTIVITY_INSTANCE_ID_DATA = new ApplicationProcessDataType(ACTIVITY_INSTANCE_ID_DATA_NAME, String.class.getName());

	
	/** The name of the input parameter for the activity context */
	public final static String CONTEXT_NAME_DATA_NAME = "lorvemex.businessProcess.ContextName";
	/** The ApplicationProcessDataType object for the data parameter containing the activity context */
	public final static IApplicationProcessDataType CONTEXT_NAME_DATA = new ApplicationProcessDataType(CONTEXT_NAME_DATA_NAME, String.class.getName());

	/** The name of the input parameter for the activity event Name */
	public final static String EVENT_NAME_DATA_NAME = "lorvemex.businessProcess.EventName";
	/** The ApplicationProcessDataType object for the data parameter containing the activity event Name*/
	public final static IApplicationProcessDataType EVENT_NAME_DATA = new ApplicationProcessDataType(EVENT_NAME_DATA_NAME, String.class.getName());
	
	/** The name of the input parameter for the business process id */
	public final static String BUSINESS_PROCESS_INSTANCE_ID_DATA_NAME = "lorvemex.businessProcess.BusinessProcessInstanceId";
	/** The ApplicationProcessDataType object for the data parameter containing the business process id */
	public final static IApplicationProcessDataType BUSINESS_PROCESS_INSTANCE_ID_DATA = new ApplicationProcessDataType(BUSINESS_PROCESS_INSTANCE_ID_DATA_NAME, String.class.getName());

	/** The name of the output parameter containing the returned Event entity */
	public final static String BP_EVENT_DATA_NAME = "lorvemex.businessProcess.BPEvent";
	/** The ApplicationProcessDataType object for the data parameter containing the returned Event entity */
	public final static IApplicationProcessDataType BP_EVENT_DATA = new ApplicationProcessDataType(BP_EVENT_DATA_NAME, IBPEvent.class.getName());
	
	
	/**
	* Lists the known inputs - used to determine what data should be added to the Event entity.
	*/
	private static final Set<IApplicationProcessDataType> KNOWN_INPUTS = new HashSet<IApplicationProcessDataType>(Arrays.asList(
		ACTIVITY_INSTANCE_ID_DATA, 
		CONTEXT_NAME_DATA, 
		EVENT_NAME_DATA,
		BUSINESS_PROCESS_INSTANCE_ID_DATA
	));
	
	

	private static Logger logger = Logger.getLogger(CreateBPEventAction.class.getName());

	/**
	 * Build an {@link IBPEvent} entity and adds all the 'additional' input parameters as the
	 * data.	 
	 */
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException {

		String activityInstanceId = null;
		// The activity instance id is optional. When it is absent or null, the event's activity
		// instance id stays null.
		if (inputData.containsNotNullData(ACTIVITY_INSTANCE_ID_DATA_NAME)) {
			activityInstanceId = (String) inputData.getData(ACTIVITY_INSTANCE_ID_DATA_NAME);
		}

		String contextName = null;
		// The context name and event name are both required. A missing or null value raises a
		// MissingData exception before any entity is created.
		if(inputData.containsNotNullData(CONTEXT_NAME_DATA_NAME)){
			contextName = (String) inputData.getData(CONTEXT_NAME_DATA_NAME);
		} else {
			throw new UIProcessException("MissingData", "The variable '" + CONTEXT_NAME_DATA_NAME + "' is required as an input");
		}

		String eventName = null;
		if(inputData.containsNotNullData(EVENT_NAME_DATA_NAME)){
			eventName = (String) inputData.getData(EVENT_NAME_DATA_NAME);
		} else {
			throw new UIProcessException("MissingData", "The variable '" + EVENT_NAME_DATA_NAME + "' is required as an input");
		}
		
		String businessProcessInstanceId = null;
		// The business process instance id is optional and stays null on the event when it is not
		// supplied.
		if(inputData.containsNotNullData(BUSINESS_PROCESS_INSTANCE_ID_DATA_NAME)){		
			businessProcessInstanceId = (String) inputData.getData(BUSINESS_PROCESS_INSTANCE_ID_DATA_NAME);
		}

		try {
			
			// The entity is looked up by its qualified name and cast, so the entity registered
			// under that name must implement IBPEvent.
			IBPEvent event = (IBPEvent)EntityFactory.getInstance().getEntityByName(BPEvent.ENTITY_QNAME);
			event.setActivityInstanceId(activityInstanceId);
			event.setBusinessProcessInstanceId(businessProcessInstanceId);
			event.setContextName(contextName);
			event.setEventName(eventName);
			
			IApplicationProcessData eventData = new ApplicationProcessData();
			// Every input that is not one of the four named inputs is copied into the event data.
			// A new named input must also be added to KNOWN_INPUTS, or it will be copied as event
			// data as well.
			for (IApplicationProcessDataType inputType : inputData) {
				if (KNOWN_INPUTS.contains(inputType)) {
					continue;
				}
		
				eventData.setData(inputType, inputData.getData(inputType));
				
		
			}
			
			// Event data is set only when at least one extra input was present. With no extra
			// inputs, the event's data stays as the entity factory created it.
			if (eventData.containsAnyData()) {
				event.setEventData(eventData);
			}
		
			outputData.setData(BP_EVENT_DATA, event);
			
						
			return CoreUIOutcomes.SUCCESS_OUTCOME;
		
		} catch (Exception e){
			// Any failure while building the event, including a failed cast or entity lookup, is
			// logged and turned into the fail outcome instead of being thrown, so no event is
			// written to the output.
			logger.log(1000, "Unexpected Exception while preparing event", e);
			return CoreUIOutcomes.FAIL_OUTCOME;
		}
	}

}
