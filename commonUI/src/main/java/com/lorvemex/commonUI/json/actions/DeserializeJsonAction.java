/*
 * Rebuilds an object from a JSON string, using a class named in the input data as the target type
 * and an optional serializer format to choose the deserializer. A parse failure or an unknown
 * class name is logged and turned into the Fail outcome instead of an exception. In those cases
 * nothing is written to outputData. On success, the object is stored under
 * CoreUIDataTypes.OBJECT_DATA and Success is returned.
 */
package com.lorvemex.commonUI.json.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.json.serializer.IJsonDeserializerUtil;
import com.lorvemex.core.json.serializer.JsonDeserializerUtil;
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
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;

/**
 * Takes a JSON string and returns the associated object.
 * 
 */
@Inputs(
  {
    @Input ( name = CoreUIDataTypes.JSON_DATA       , type = String.class                 , required = true  ),
    @Input ( name = CoreUIDataTypes.OBJECT_CLASSNAME_DATA, type = String.class             , required = true ),
    @Input ( name = "lorvemex.service.JsonSerializerFormat", type = JsonSerializerUtil.Format.class )
  }
)
@Outputs(
  {
    @Output( name = "lorvemex.coreUI.Object", type = Object.class )
  }
)
@Outcomes(
  {
    "Success",
    "Fail"
  }
)
public class DeserializeJsonAction 
implements IUIAction
{
  private static final long serialVersionUID = 1L; 
  /**
   * Logger.
   */
  private static Logger logger =
      Logger.getLogger(DeserializeJsonAction.class.getName());
  
  /* (non-Javadoc)
   * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
   */
  @Override
  public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
  throws ApplicationProcessException    
  {

    String  jsonString = (String) UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.JSON_DATA);
    String  className  = (String) UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.OBJECT_CLASSNAME_DATA);
    Object  obj        = null;

    // The format is optional; a null value selects the default deserializer instance below.
    JsonSerializerUtil.Format format = (JsonSerializerUtil.Format) UIActionFunctions.getOptionalDataItem( inputData, "lorvemex.service.JsonSerializerFormat" );
    
    IJsonDeserializerUtil jsonDeserializerUtil = null;
    
    if ( format != null )
    {
      // Use version that allows format specification.
      jsonDeserializerUtil = JsonDeserializerUtil.getInstance( format );
    }
    else
    {
      // Use simpler version.
      jsonDeserializerUtil = JsonDeserializerUtil.getInstance( ); 
    }
    
    try
    {
      // Class.forName is evaluated before createFromJSON is called, so an unknown class name fails
      // before any JSON is parsed. The name is resolved with the class loader of this action.
      obj = jsonDeserializerUtil.createFromJSON( jsonString, Class.forName(className) );
    }
    catch (JsonParseException e)
    {
      // Both failure paths log at level 1000 and return Fail, leaving the output object unset.
      logger.log( 1000, "Failed to parse JSON source.", e );
      return CoreUIOutcomes.FAIL_OUTCOME;
    }
    catch (ClassNotFoundException e)
    {
      logger.log( 1000, "Class not found " + className, e );
      return CoreUIOutcomes.FAIL_OUTCOME;
    }
    
    // Whatever createFromJSON returns, including null, is stored as it is.
    outputData.setData( CoreUIDataTypes.OBJECT_DATA, obj);
    return CoreUIOutcomes.SUCCESS_OUTCOME;
  }
}
