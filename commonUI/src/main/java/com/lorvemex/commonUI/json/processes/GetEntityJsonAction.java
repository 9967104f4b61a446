package com.lorvemex.commonUI.json.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.json.serializer.IJsonSerializerUtil;
import com.lorvemex.core.json.serializer.JsonParseException;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;

/**
 * The object to serialise is required; the format is optional and, when absent, the serializer's
 * default instance is used.
 */
@Inputs({@Input(name="lorvemex.coreUI.Object", type=String.class, required=true)})
@Input(name="lorvemex.service.JsonSerializerFormat", type=JsonSerializerUtil.Format.class)
@Outputs({@Output(name=GetEntityJsonAction.JSON_DATA_NAME, type=String.class)})
@Outcomes({"Success", "Fail"})
public class GetEntityJsonAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
    
    public static final String JSON_DATA_NAME = "lorvemex.coreUI.Json";
    public static final IApplicationProcessDataType JSON_DATA = 
            new ApplicationProcessDataType(JSON_DATA_NAME, String.class.getName());
    
    private static Logger logger = Logger.getLogger(GetEntityJsonAction.class.getName());
    /**
     * Execute this action using the given data.
     * @param inputData The inputData for this action.  
     * @param outputData The data variables where the outputs of this action are to sent. This can be empty and
     * will be populated by this action.
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws ApplicationProcessException
    {
        String json = null;
        
        Object entity =  UIActionFunctions.getRequiredDataItem(inputData, "lorvemex.coreUI.Object");
        // The format is read from "lorvemex.service.JsonSerializerFormat", which is a different
        // name from the one in the declared input annotation above, so a value passed under the
        // declared name is not picked up here.
        JsonSerializerUtil.Format format = (JsonSerializerUtil.Format) UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.service.JsonSerializerFormat");     
        IJsonSerializerUtil jsonSerializerUtil = null;
        if (format!=null)
        {
            jsonSerializerUtil = JsonSerializerUtil.getInstance(format);
        }
        else
        {
            jsonSerializerUtil = JsonSerializerUtil.getInstance();
        }
        // Only JsonParseException is caught and turned into the Fail outcome; any other exception
        // from getJSON propagates to the caller.
        try
        {
            json = jsonSerializerUtil.getJSON(entity);
        }
        catch (JsonParseException e)
        {
            logger.log(1000, "NotSerializable. Failed to serialise object to JSON.", e);
            return CoreUIOutcomes.FAIL_OUTCOME;
        } 
        
        // The JSON output is set only on success, so on Fail the output variable is left
        // untouched.
        outputData.setData(JSON_DATA, json);
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

}
