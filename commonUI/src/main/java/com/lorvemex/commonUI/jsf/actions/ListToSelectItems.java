/*
 * Turns each element of an input list into a JSF SelectItem and publishes the list as
 * lorvemex.commonUI.SelectItems; the element itself is each item's value. When UseLocaleStrings is
 * true, a no-argument method is invoked reflectively on each element, and its ILocaleStrings
 * result is rendered for the user locale as the label. Otherwise the method's String result is
 * used as a resource bundle key, falling back to the element's toString when the result is not a
 * String and optionally prefixed. The bundle is named by MessageBasename. Missing required data
 * stops the action with a UIProcessException rather than a failure outcome.
 */
package com.lorvemex.commonUI.jsf.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.localisation.ILocaleStrings;
import com.lorvemex.core.localisation.IResourceBundle;
import com.lorvemex.core.localisation.ResourceBundleManager;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.ReflectionException;
import com.lorvemex.core.utilities.ReflectionFunctions;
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

import java.util.ArrayList;
import java.util.List;

import javax.faces.model.SelectItem;

/**
 * Action to convert a list to a list of SelectItems.
 * 
 * The inputs are, either
 * 
 * lorvemex.commonUI.UseLocaleStrings - FALSE
 * lorvemex.coreUI.MessageBasename - String {ResourceBundleName}
 * 
 * or
 * 
 * lorvemex.commonUI.UseLocaleStrings - TRUE
 * 
 * with the following inputs
 * 
 * lorvemex.coreUI.List - (List<Object>) The List to Process
 * lorvemex.coreUI.MethodName - (optional) The method to invoke
 * lorvemex.commonUI.SupportsNull - (Boolean) (optional) if null is supported
 * lorvemex.commonUI.MessagePrefix - (String) (optional) Prefix for the keys
 * lorvemex.coreUI.UserLocale - (ILocale) (optional) The locale
 * 
 * The output is
 * 
 * lorvemex.commonUI.SelectItems - (List<SelectItem>) The select items
 * 
 * See BaseFilterAction, which is used by the merge & update filter actions.
 * 
 */
@Inputs(
    {
      // Only the list is marked required here; MessageBasename is declared optional, but execute
      // still demands it whenever locale strings are off.
      @Input ( name = "lorvemex.coreUI.List"                , type = List.class                 , required = true  ),
      @Input ( name = "lorvemex.coreUI.MethodName"          , type = String.class               , required = false ),
      @Input ( name = "lorvemex.coreUI.MessageBasename"     , type = String.class               , required = false  ),
      @Input ( name = "lorvemex.commonUI.SupportsNull"      , type = Boolean.class              , required = false ),
      @Input ( name = "lorvemex.commonUI.MessagePrefix"     , type = String.class               , required = false ),
      @Input ( name = "lorvemex.commonUI.UseLocaleStrings"  , type = Boolean.class              , required = false ),
      @Input ( name = "lorvemex.coreUI.UserLocale"          , type = ILocale.class              , required = false ),
    }
)
@Outputs(
    {
      @Output( name = "lorvemex.commonUI.SelectItems", type = List.class )
    }
)
@Outcomes(
    {
      "Success"
    }
)
public class ListToSelectItems 
implements IUIAction
{
  private static final long serialVersionUID = 1L;

  /**
   * Logger.
   */
  private static Logger logger =
      Logger.getLogger(ListToSelectItems.class.getName());
  
  /**
   * Constructor
   */
  public ListToSelectItems() { }
    
  /* (non-Javadoc)
   * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
   */
  @Override
  public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
  throws UIProcessException, ApplicationProcessException    
  {
    // Locale strings stay off when the flag is absent or null, so the resource bundle path is the
    // default.
    boolean useLocaleStrings = false;
    
    if ( inputData.containsNotNullData("lorvemex.commonUI.UseLocaleStrings") )
    {
      useLocaleStrings = inputData.getBooleanData("lorvemex.commonUI.UseLocaleStrings", false);
    }
    
    ILocale userLocale = (ILocale) UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.coreUI.UserLocale" );
    
    String messageBasename = null;
    
    IResourceBundle resourceBundle = null;
    
    // Bundle inputs are checked before the list, so when both the list and MessageBasename are
    // missing, the basename error is the one reported.
    if ( !useLocaleStrings )
    {
      if (inputData.containsNotNullData("lorvemex.coreUI.MessageBasename"))
      {
         messageBasename = (String) inputData.getData( "lorvemex.coreUI.MessageBasename" );
         // The bundle is loaded once here and reused for every element in the loop below.
         resourceBundle = ResourceBundleManager.getBundle( messageBasename );
      }
      else
      {
         throw new UIProcessException ( "MissingData",
                                        "The variable 'lorvemex.coreUI.MessageBasename' is required as an input" );
      }
    }
    
    List<?> list = null;
    
    if ( inputData.containsNotNullData("lorvemex.coreUI.List") )
    {
      list = (List<?>) inputData.getData( "lorvemex.coreUI.List" );
      String messagePrefix = (String) UIActionFunctions.getOptionalDataItem ( inputData, "lorvemex.commonUI.MessagePrefix" );
      String methodName    = (String) UIActionFunctions.getOptionalDataItem ( inputData, "lorvemex.coreUI.MethodName" );
      
      boolean supportsNull = false;
      
      if (inputData.containsNotNullData("lorvemex.commonUI.SupportsNull"))
      {
         supportsNull = ((Boolean) inputData.getData ( "lorvemex.commonUI.SupportsNull" ));
      }
     
      List<SelectItem> items = new ArrayList<SelectItem>();
    
      // When null is supported, a "-" entry with a null value is added before any element, so it
      // is always the first option.
      if ( supportsNull )
      {
        items.add( new SelectItem(null, "-") );
      }
      
      for (Object e: list)
      {
        Object methodResult = null;
        
        try
        {
          // The same method name is called on every element with no arguments; any reflection
          // failure ends the whole conversion with MissingData rather than skipping the element.
          methodResult = ReflectionFunctions.invokeMethod(e, methodName, new Object[0]);
        } 
        catch (ReflectionException reflectionException)
        {
          throw new UIProcessException( "MissingData", 
                                        "Failed to invoke '" + methodName + "' on " + e.getClass().getName() );
        }
        
        if ( useLocaleStrings )
        {
          // A null result also fails this instanceof test, so it aborts the action with
          // InvalidData just like a result of the wrong type.
          if ( !( methodResult instanceof ILocaleStrings ) )
          {
            throw new UIProcessException ( "InvalidData",
                                           "The method '" + methodName + "' did not return a locale string!!" );
          }
          
          String localeString = ((ILocaleStrings)methodResult).getString( userLocale );

          // The element itself becomes the item value, so a selection yields the original object,
          // not the method result.
          SelectItem item = new SelectItem ( e, localeString );
          
          items.add(item);
        }
        else
        {
          String messageId = null;
          
          if ( methodResult instanceof String )
          {
            messageId = (String) methodResult;
          }
          
          // A non-String result, such as an Integer, is discarded here, and the element's own
          // toString is used as the message id instead.
          if ( messageId == null )
          {
            messageId = e.toString();
          }
          
          // For example, prefix "status." and method result "OPEN" give the key "status.OPEN";
          // with a prefix that notEmpty rejects, the key is just "OPEN".
          String messageKey = StringUtils.notEmpty(messagePrefix)?messagePrefix+messageId:messageId;
                      
          String message    = resourceBundle.getStringValue( messageKey );
          
          SelectItem item = new SelectItem ( e, message );
          
          items.add(item);
        }
      }

      // The list is only published after every element has converted; a thrown exception means
      // this action puts nothing into outputData.
      outputData.put( "lorvemex.commonUI.SelectItems", items );

      return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
    else
    {
       throw new UIProcessException ( "MissingData", 
                                      "The variable 'lorvemex.coreUI.List' is required as an input" );
    }
  }
}
