package com.lorvemex.commonUI.filters;

import com.lorvemex.commonUI.filters.resources.ApplicationProcessLogMessages;
import com.lorvemex.commonUI.logging.LogEntryType;
import com.lorvemex.core.database.list.DataList;
import com.lorvemex.core.database.list.IDataList;
import com.lorvemex.core.database.list.SimpleListElement;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilterException;
import com.lorvemex.core.listFilters.SelectionListFilter;
import com.lorvemex.core.localisation.MessageResources;

import java.util.List;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A selection list filter for choosing a log entry type.
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LogEntryTypeFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "LogEntryTypeFilter", namespace = "http://www.lorvemex.com/core")
public class LogEntryTypeFilter extends SelectionListFilter {

   /*
    * ========================================================================
    * Constants
    * ========================================================================
    */
   
   /**
    * Usage ID for LogEntryTypeFilter.
    */
   public static final String FILTER_ID = "LogEntryTypeFilter";

   /*
    * ========================================================================
    * Static
    * ========================================================================
    */

   private static final long serialVersionUID = 1L;

   
   /*
    * ========================================================================
    * Constructors
    * ========================================================================
    */

   /**
    * Bean constructor
    */
   public LogEntryTypeFilter() {
      // A blank entry is allowed so the filter can be left unset, meaning no restriction on entry
      // type.
      setAllowBlank(true);
   }

   /*
    * ========================================================================
    * Overridden methods
    * ========================================================================
    */

   /**
    * Gets the list of log entry types with localised descriptions.
    * 
    * @param filters Any filters to apply (not used).
    * @param locale Current user locale, used for the descriptions.
    * @return A list of log entry types.
    * @throws Never.
    */
   @SuppressWarnings({"unchecked", "rawtypes"})
   public List<?> getList(final List<IListFilter> filters, final Locale locale)
         throws ListFilterException {
      // results comprise the entry type ordinal and its description
      IDataList typesList = new DataList(new String[] {"logEntryTypeOrdinal","description"});
      
      // Entries are added from most to least severe, so the list shows them in that order
      // regardless of enum declaration order.
      addItemToList("ERROR_EVENTS", LogEntryType.ERROR, locale, typesList);
      addItemToList("WARNING_EVENTS", LogEntryType.WARNING, locale, typesList);
      addItemToList("INFO_EVENTS", LogEntryType.INFORMATION, locale, typesList);
      // Each message id must match a key in ApplicationProcessLogMessages; a missing key gives no
      // localised description.
      addItemToList("DEBUG_EVENTS", LogEntryType.DEBUG, locale, typesList);
      
      return typesList;
   }

   /**
    * The key and first column are the enum ordinal, so reordering LogEntryType constants changes
    * the stored values and breaks saved selections.
    */
   private void addItemToList(String messageId,LogEntryType entryType,Locale locale,
         IDataList<SimpleListElement> typesList){
      // The ordinal is kept as an int in the row data but as a string for the element key, e.g.
      // ordinal 2 gives key "2".
      String entryTypeStr=Integer.toString(entryType.ordinal());
      String description=MessageResources.getLocalizedMessage(ApplicationProcessLogMessages.class.getName(), locale,
            messageId);
      typesList.add(new SimpleListElement(typesList, new Object[]{entryType.ordinal(),description}, entryTypeStr,description));
   }
}
