package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayList;
import java.util.List;

/**
 * The Select Key action updates the selected keys list based upon the selected status of its keyed element list.
 */
@Inputs ( {
  @Input( name="lorvemex.coreUI.SelectedKeysList",
    type=java.util.List.class,
    required=true ),
    @Input( name="lorvemex.coreUI.KeyedElementList",
    type=java.util.List.class )
} )
@Outputs ( {
    @Output( name="lorvemex.coreUI.KeysList",
        type=java.util.List.class )
} )
@Outcomes ( { "Success" } )
public class UpdateSelectedKeysAction
  implements IUIAction
{
  private static final long serialVersionUID = 1L;

  public UpdateSelectedKeysAction()
  { }

  @Override
  public IApplicationProcessOutcome execute( IApplicationProcessData inputData,
                                             IApplicationProcessData outputData )
    throws UIProcessException, ApplicationProcessException
  {
    // Both data sets are used directly below, so null is rejected up front.
    if ( ( inputData == null ) ||
        ( outputData == null ) )
      throw new NullPointerException( "Input and output data cannot be null." );

    // Get the key element list (optional input)
    List<?> keyedListElements = UIActionFunctions.getOptionalDataItem( inputData, "lorvemex.coreUI.KeyedElementList" );
    // Get the previous selected list (required input)
    List<?> selectedKeys = UIActionFunctions.getOptionalDataItem( inputData, "lorvemex.coreUI.SelectedKeysList" );

    // Create a list from the select column
    List<Object> selectedKeysList = new ArrayList<Object>();
    if ( ( keyedListElements != null ) &&
        ( keyedListElements.isEmpty() == false ) )
    {
      for ( Object keyedEntity : keyedListElements )
      {
        // Check whether the element list entry needs to be added to the selected keys list.
        if ( keyedEntity instanceof IKeyedListElement<?> )
        {
          IKeyedListElement<?> keyedElement = (IKeyedListElement<?>)keyedEntity;
          boolean keyedElementSelected = keyedElement.getSelected();
          if ( keyedElementSelected == true )
          {
            // The key is skipped when already in the previous list, since that list is appended at
            // the end and would otherwise duplicate it.
            if ( ( selectedKeys == null ) ||
                ( ( selectedKeys != null ) &&
                    ( selectedKeys.contains( keyedElement.getKey() ) == false ) ) )
              selectedKeysList.add( keyedElement.getKey() );
          }
          else if ( ( selectedKeys != null ) &&
              ( selectedKeys.contains( keyedElement.getKey() ) == true ) )
          {
            // Remove the item from the previous list, so that it is not added again and returned.
            selectedKeys.remove( keyedElement.getKey() );
          }
        }
      } // End For
    }
    // Add any previous selected keys to the list (i.e. if key element list is
    // paged, keys and selected records on other pages)
    if ( selectedKeys != null )
      selectedKeysList.addAll( selectedKeys );
    // Set the output
    outputData.setData( CoreUIDataTypes.KEYS_LIST, selectedKeysList );
    return CoreUIOutcomes.SUCCESS_OUTCOME;
  }

}
