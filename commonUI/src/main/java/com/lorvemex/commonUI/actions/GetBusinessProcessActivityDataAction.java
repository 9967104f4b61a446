/*
 * Fetches the data stored for one activity instance of one business process instance, selected by
 * process instance ID, activity instance reference and data type, with the type defaulting to
 * INPUT. It lists matching records from the BP activity data server and maps no match and more
 * than one match to their own outcomes. For a single match it loads the full record under a read
 * lock and writes the business process data it contains to the output. Any exception along the way
 * is rethrown wrapped in a UIProcessException.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.commonUI.CommonUIOutcomes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.business.process.BPActivityData;
import com.lorvemex.core.business.process.BusinessProcessData;
import com.lorvemex.core.business.process.BusinessProcessOutcomes;
import com.lorvemex.core.business.process.IBPActivityData;
import com.lorvemex.core.business.process.IBPActivityDataKey;
import com.lorvemex.core.business.process.IBPActivityDataServer;
import com.lorvemex.core.business.process.IBusinessProcessData;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.listFilters.TextValueFilter;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;

@Inputs({
	@Input(name = 	"lorvemex.core.business.process.BusinessProcessInstanceId", 
		   type = 	String.class, 
		   required = 	true),
   	@Input(name = 	"lorvemex.core.business.process.BusinessProcessActivityInstanceRef", 
   		   type = 	String.class, 
 		   required = 	true),
    @Input(name = 	"lorvemex.core.business.process.ActivityDataType", 
    	   type = 	String.class)
})
@Outputs({
	@Output(name="lorvemex.core.business.process.BusinessProcessData", type=IBusinessProcessData.class)
})
@Outcomes({	
  "Success", 
  "lorvemex.bp.outcome.NoSuchActivityInstance",
  "MultipleItems",
  "Fail"
})
/**
 * Get the the BP Activity data associated with the input params.
 * 
 */
public class GetBusinessProcessActivityDataAction implements IUIAction
{
	// Public name and data type for the optional activity data type input, matching the third
	// declared input.
	public static final String BUSINESS_PROCESS_ACTIVITY_DATA_TYPE_NAME = "lorvemex.core.business.process.ActivityDataType";
	public static final IApplicationProcessDataType BUSINESS_PROCESS_ACTIVITY_DATA_TYPE =  
		new ApplicationProcessDataType(BUSINESS_PROCESS_ACTIVITY_DATA_TYPE_NAME, String.class.getName());
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(GetBusinessProcessActivityDataAction.class);
	
	public GetBusinessProcessActivityDataAction(){}
	
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException 
	{
		String bpInstanceId = (String)UIActionFunctions.getRequiredDataItem(inputData, "lorvemex.core.business.process.BusinessProcessInstanceId");
		String activityRef = (String)UIActionFunctions.getRequiredDataItem(inputData, "lorvemex.core.business.process.BusinessProcessActivityInstanceRef");
		// Without this input the lookup filters on type INPUT, so any other data type has to be
		// named explicitly.
		String type = inputData.getStringData("lorvemex.core.business.process.ActivityDataType",
											   "INPUT");
		// Each filter pairs one record field with a value taken from the inputs, for example Type
		// with INPUT when no type is given.
		IListCriteria criteria = new ListCriteria();
	    criteria.getFilters().add(new TextValueFilter("Type", type));    
	    criteria.getFilters().add(new TextValueFilter("ProcessInstanceId", bpInstanceId));        
	    criteria.getFilters().add(new TextValueFilter("ActivityInstanceReference", activityRef));
		
	    try 
	    {		
		    IBPActivityDataServer dataServer = (IBPActivityDataServer)EntityServerProxy.getServer(BPActivityData.ENTITY_QNAME);
		    // at most one match is expected for a given BP + Activity instance
		   
		    List<?> result = dataServer.listAll(criteria);
	    	// A null list and an empty list are both reported as no such activity instance.
	    	if (result == null || 
	    	    result.size() == 0)
	    	{
	    		return BusinessProcessOutcomes.NO_SUCH_ACTIVITY_INSTANCE_OUTCOME;
	    	}
	    	// Duplicates are logged and reported as their own outcome instead of loading either
	    	// record.
	    	if (result.size() > 1)
	    	{
	    		logger.log(1000, "Found more than one match for BP Activity data for a given BP + Activity instance!!");
	    		return CommonUIOutcomes.MULTIPLE_MATCHES_OUTCOME;
	    	}
	    	
	    	// The listed element carries only a key. The record itself comes from load, and only
	    	// its data part, not the whole record, goes to the output. A single result that is not
	    	// a keyed element falls through to Fail.
	    	if (result.get(0) instanceof IKeyedListElement)
	    	{
	    		IBPActivityDataKey actDataKey = (IBPActivityDataKey)((IKeyedListElement)result.get(0)).getKey();
				IBPActivityData data = (IBPActivityData)dataServer.load(actDataKey, com.lorvemex.core.servers.LockType.READ_LOCK);
				outputData.setData(BusinessProcessData.ENTITY_DATA_TYPE, data.getData());
				return CoreUIOutcomes.SUCCESS_OUTCOME;
	    	}
	    }
	    catch (Exception ex)
	    {
	    	// The wrapping covers the server lookup, listing, loading and the casts, so a failure
	    	// in any of them reaches the caller as a UIProcessException rather than as one of the
	    	// declared outcomes.
	    	throw new UIProcessException(ex);
	    }
	   
	    return CoreUIOutcomes.FAIL_OUTCOME;  
	  
	}
}
