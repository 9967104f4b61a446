package com.lorvemex.commonUI.filters;

import com.lorvemex.core.database.list.SimpleListElement;
import com.lorvemex.core.listFilters.ISelectionListFilter;

import java.util.Collection;

/**
 * Interface for a selection list filter which builds its list from 
 * a static list of SimpleListElement objects.
 * 
 * @see SimpleListElementFilter#FILTER_OPTION_LIST
 * @see SimpleListElementFilter#FILTER_OPTION_MESSAGE_ID_PREFIX
 *
 */
public interface ISimpleListElementFilter extends ISelectionListFilter {
    /**
     * @param list The SimpleListElement objects to use as the list.
     */
   public void setListOptions(Collection<SimpleListElement> list);


   /**
    * 
    * @return The list of SimpleListElement objects for this list.
    */
   public Collection<SimpleListElement> getListOptions();
   
   /**
    * @param prefix Message id prefix to be applied to elements' descriptions.
    */
   public void setOptionMessageIdPrefix(String prefix);

   /**
    * @return The message id prefix to be applied to elements' descriptions.
    */
   public String getOptionMessageIdPrefix();
}
