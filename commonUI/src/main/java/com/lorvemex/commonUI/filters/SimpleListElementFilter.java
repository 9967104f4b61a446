package com.lorvemex.commonUI.filters;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.database.list.DataList;
import com.lorvemex.core.database.list.IDataList;
import com.lorvemex.core.database.list.SimpleListElement;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilterException;
import com.lorvemex.core.listFilters.SelectionListFilter;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Builds its selection list from a fixed collection of elements supplied by the caller rather than
 * from a query.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimpleListElementFilter")
@XmlRootElement(name = "SimpleListElementFilter")
public class SimpleListElementFilter extends SelectionListFilter implements
      ISimpleListElementFilter {

   /*
    * ========================================================================
    * Static
    * ========================================================================
    */
   
   private static final long serialVersionUID = 1L;
   
   /*
    * ========================================================================
    * Constants
    * ========================================================================
    */
   
   /**
    * The ID for a this filter.
    */
   public final static String FILTER_ID = "SimpleListElementFilter";

   /**
    * Input, of type {@link Collection} of {@link SimpleListElement}, 
    * representing the list of options for this filter.
    * 
    */
   public static final String FILTER_OPTION_LIST = "lorvemex.coreUI.FilterOptionList";

   /**
    * 
    * Input, of type String, representing the prefix for any message ids indicated
    * to the view filter.
    * 
    */
   public static final String FILTER_OPTION_MESSAGE_ID_PREFIX = "lorvemex.coreUI.FilterOptionMessageIdPrefix"; 

   /**
    * Name of the application process data type for this filter: 
    * "lorvemex.commonUI.filters.SimpleListElementFilter".
    * 
    */
   public static final String SIMPLE_LIST_ELEMENT_FILTER_CLASS_DATA_NAME = "lorvemex.commonUI.filters.SimpleListElementFilter";

   /**
    * Application process data type for this filter: 
    * "lorvemex.commonUI.filters.SimpleListElementFilter".
    * 
    * Type of {@link ISimpleListElementFilter}.
    * 
    */
   public static final IApplicationProcessDataType SIMPLE_LIST_ELEMENT_FILTER_CLASS_DATA=
      new ApplicationProcessDataType(SIMPLE_LIST_ELEMENT_FILTER_CLASS_DATA_NAME, ISimpleListElementFilter.class.getName());
   
   /*
    * ========================================================================
    * Members
    * ========================================================================
    */

   /**
    * Collection of options to output for the filter.
    */
   private Collection<SimpleListElement> listOptions = null;
   
   /**
    * Prefix for the description message ids.
    */
   private String messageIdPrefix = "";
   
   /*
    * ========================================================================
    * Constructor
    * ========================================================================
    */

   /**
    * Default constructor for bean
    */
   public SimpleListElementFilter() {
      
   }

   /*
    * ========================================================================
    * Instance Methods
    * ========================================================================
    */

   /**
    * @param list The list of options to use as the list.
    */
   @Override
   public void setListOptions(final Collection<SimpleListElement> list) {
       // The collection is held as given; later changes made by the caller show up in the next
       // list built.
       listOptions = list;
   }

   /**
    * @return The list of options to use for the list
    */
   @Override
   public Collection<SimpleListElement> getListOptions() {
       return listOptions;
   }
   
   /**
    * @param prefix Message id prefix to be applied to elements' descriptions.
    */
   @Override
   public void setOptionMessageIdPrefix(String prefix) {
      // A null prefix is stored as empty so the prefix can always be concatenated without a null
      // check.
      if (prefix == null) {
         prefix = "";
      }
      
      messageIdPrefix = prefix;
   }

   /**
    * @return The message id prefix to be applied to elements' descriptions.
    */
   @Override
   public String getOptionMessageIdPrefix() {
      return messageIdPrefix;
   }
   
   /*
    * ========================================================================
    * Override Methods
    * ========================================================================
    */

   @SuppressWarnings({ "unchecked", "rawtypes" })
   @Override
   public List<?> getList(final List<IListFilter> filters, final Locale locale)
         throws ListFilterException {
      // Columns are key and description; supplied elements are expected to carry values in that
      // order.
      IDataList list =
            new DataList(new String[] { "key", "description" });

      // With no options set the filter returns an empty list rather than failing.
      if (listOptions != null) {
         for (SimpleListElement element : getListOptions()) {
            // Elements are added in the collection's iteration order, so an unordered collection
            // gives an unpredictable display order.
            list.add(element);
         }
      }
      
      return list;
   }

}
