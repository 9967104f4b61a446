/*
 * Supplies the default text for application process log messages as a ListResourceBundle keyed by
 * string ids. LogEntryTypeFilter looks up the four event-type keys by literal strings, so those
 * literals and the constants here must stay identical.
 */
package com.lorvemex.commonUI.filters.resources;

import com.lorvemex.core.resources.IMessageResourceBundle;

import java.util.ListResourceBundle;

/**
 * Resource bundle containing default localized message resources
 * for application process logs.
 *
 */
public class ApplicationProcessLogMessages  extends ListResourceBundle implements IMessageResourceBundle {
   public static final String BASE_NAME = ApplicationProcessLogMessages.class.getName();

   public static final String DEBUG_EVENTS = "DEBUG_EVENTS";
   public static final String ERROR_EVENTS = "ERROR_EVENTS";
   public static final String INFO_EVENTS = "INFO_EVENTS";
   public static final String WARNING_EVENTS = "WARNING_EVENTS";

   @Override
   public Object[][] getContents() {
       return contents;
   }

   /**
    * Each row is a message id and its default text. The four event-type rows give the descriptions
    * shown in the log entry type selection list.
    */
   private Object[][] contents = {
      {"RESOURCE_FRIENDLY_NAME", "Application Process Log"},
      {"Maintenance/ApplicationProcessLog.Name", "Application Process Log"},
      {DEBUG_EVENTS, "Debug"},
      {ERROR_EVENTS,"Errors"},
      {INFO_EVENTS,"Information"},
      {WARNING_EVENTS,"Warnings"}    
   };
}
