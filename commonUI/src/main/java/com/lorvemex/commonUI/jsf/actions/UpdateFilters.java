/*
 * Refreshes the select items stored in a map of IUIFilterData entries, keyed by filter id, for the
 * filter named by FilterId. When that filter is an entity list filter whose list has not yet been
 * populated, its items are loaded once from the filter itself. Otherwise, each dependent selection
 * filter that follows it in the ListFilters list is rebuilt through createSelectItems. Results are
 * written into the IUIFilterData objects held in the input map rather than placed in outputData.
 * All four inputs are checked in nested order, and the first missing one raises a MissingData
 * UIProcessException.
 */
package com.lorvemex.commonUI.jsf.actions;

import com.lorvemex.commonUI.jsf.IUIFilterData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.listFilters.IEntityListFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ISelectionListFilter;
import com.lorvemex.core.listFilters.ListFilterException;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ListFilterMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.faces.model.SelectItem;

/**
 * Updates the select items of a filter, or of the dependent filters following it.
 * 
 */
@Inputs(
    {
      @Input( name = "lorvemex.coreUI.FilterData"   , type = Map.class                 , required = true ),
      @Input( name = "lorvemex.coreUI.FilterId"     , type = String.class              , required = true ),
      @Input( name = "lorvemex.coreUI.ListFilters"  , type = List.class                , required = true ),
      @Input( name = "lorvemex.coreUI.UserLocale"   , type = ILocale.class             , required = true )
    }
)
@Outputs(
  {
    @Output( name = "lorvemex.coreUI.FilterData", type = Map.class )
  }
)
@Outcomes(
  {
    "Success"
  }
)
public class UpdateFilters 
extends BaseFilterAction
implements IUIAction
{

  private static final long serialVersionUID = 1L;

  /**
   * Logger.
   */
  private static Logger logger =
      Logger.getLogger(UpdateFilters.class.getName());
  
  /**
   * Constructor.
   */
  public UpdateFilters() 
  {
    super();
  }
    
  /* (non-Javadoc)
   * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
   */
  @Override
  public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
  throws UIProcessException, ApplicationProcessException    
  {
    Map<String, IUIFilterData> filterMap = null;
    
    if (inputData.containsNotNullData("lorvemex.coreUI.FilterData")) 
    {
      filterMap = (Map<String, IUIFilterData>) inputData.getData ("lorvemex.coreUI.FilterData");
      List<IListFilter> listFilters  = null;
      
      if (inputData.containsNotNullData("lorvemex.coreUI.ListFilters")) 
      {
        listFilters  = (List<IListFilter>) inputData.getData ("lorvemex.coreUI.ListFilters" );
        
        String filterId    = null;
        
        if (inputData.containsNotNullData("lorvemex.coreUI.FilterId")) 
        {
          filterId = (String) inputData.getData ("lorvemex.coreUI.FilterId");
          
          ILocale userLocale = null;
          
          if (inputData.containsNotNullData("lorvemex.coreUI.UserLocale")) 
          {
            userLocale = (ILocale) inputData.getData ("lorvemex.coreUI.UserLocale");
         
            // The id must be a key of the map; an unknown id is reported as InvalidData rather
            // than being ignored.
            IUIFilterData filterData = filterMap.get(filterId);
            
            if (filterData == null)
            {
              throw new UIProcessException("InvalidData", 
               "The specified filter id was not present in the filter data map: '" + filterId + "'" );
            }
            
            if ( !filterData.isListPopulated() && filterData.getFilter() instanceof IEntityListFilter )
            {
              IEntityListFilter filter = (IEntityListFilter)filterData.getFilter();
              List<SelectItem> selectItems = new ArrayList<SelectItem>();
              
              // The new list is attached and the entry is marked populated before loading. Items
              // added before a ListFilterException therefore stay visible, and a failed load is
              // not retried: later calls take the dependent-filter branch instead.
              filterData.setSelectItems( selectItems );
              filterData.setListPopulated( true );
              // Any previous value is cleared, so the filter starts with no selection against the
              // freshly loaded items.
              filterData.getFilter().setValue( null );
              
              try
              {
                if (filter.getAllowBlank()) 
                {
                  selectItems.add(new SelectItem(null, "-"));
                }

                // The whole filter list and the user's locale are passed to getList; each element
                // becomes an item value, labelled by applyIndentation.
                List<IKeyedListElement> list = filter.getList(listFilters, userLocale.getLocale());
 
                for ( IKeyedListElement elem : list )
                {
                  selectItems.add(new SelectItem(elem, applyIndentation(filter , elem) ));
                }
              } 
              catch (ListFilterException e) 
              {
                // On failure, a single null-valued entry carrying the localized
                // FAILED_TO_LOAD_FILTERS message is appended, and the action still returns
                // success.
                selectItems.add(new SelectItem(null, getLocalizedMessage ( ListFilterMessages.BASE_NAME, "FAILED_TO_LOAD_FILTERS", userLocale ) ) );
              }
            }
            else
            {
              // indexOf gives -1 for a filter not in the list, which makes i zero and skips the
              // loop. For example, a filter at index 2 of five gives i = 3, so indexes 3 and 4 are
              // examined.
              int i = listFilters.indexOf( filterData.getFilter() ) + 1;
           
              if ( i != 0 )
              {
                while ( i < listFilters.size() )
                {
                  IListFilter filter = listFilters.get(i);
                  
                  // Only selection filters flagged as dependent are rebuilt; other filters after
                  // the changed one are left as they are, and scanning continues to the end of the
                  // list.
                  if (  filter instanceof ISelectionListFilter &&
                        ( ( ISelectionListFilter ) filter ).getDependentFilter() )
                  {
                    // The map entry is found by the filter's own id, so the map and the filter
                    // list must share ids.
                    IUIFilterData  currentData = filterMap.get( filter.getId() );
                    createSelectItems( currentData, listFilters, filter, userLocale );
                  }
                  
                  i++;
                }
              }
            }
          }
          else
          {
            throw new UIProcessException( "MissingData", "The variable 'lorvemex.coreUI.UserLocale' is required as an input" );
          }
        }
        else
        {
          throw new UIProcessException( "MissingData", "The variable 'lorvemex.coreUI.FilterId' is required as an input" );
        }
        
        return CoreUIOutcomes.SUCCESS_OUTCOME;
      }
      else
      {
        throw new UIProcessException ( "MissingData", "The variable 'lorvemex.coreUI.ListFilters' is required as an input" );
      }
    }
    else
    {
      throw new UIProcessException ( "MissingData", "The variable 'lorvemex.coreUI.FilterData' is required as an input" );
    }
  }
}
