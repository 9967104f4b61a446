/*
 * Builds a selection list from the constants of an enum class named in configuration, pairing each
 * constant's name with a localized description. configure reads the enum class name and message
 * base name from the configuration map, so getList relies on configure having run first. getList
 * loads the class by name and adds one element per constant, keyed by the constant name. A missing
 * class or a rejected argument is logged, and whatever list was built up to then is returned.
 */
package com.lorvemex.commonUI.listFilters;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.database.list.DataList;
import com.lorvemex.core.database.list.IDataList;
import com.lorvemex.core.database.list.SimpleListElement;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilterException;
import com.lorvemex.core.listFilters.SelectionListFilter;
import com.lorvemex.core.localisation.MessageResources;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class to generate a SelectionListFilter for an enumerated type filter
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EnumTypeFilter", namespace = "http://www.vendor.example/core")
@XmlRootElement(name = "EnumTypeFilter", namespace = "http://www.vendor.example/core")
public class EnumTypeFilter extends SelectionListFilter {
  
  /** The data containing the class name being passed in */
  public static final String FILTER_ENUM_CLASS_DATA_NAME = "lorvemex.coreUI.FilterEnumClassName";
  public final static IApplicationProcessDataType FILTER_ENUM_CLASS_DATA = 
      new ApplicationProcessDataType(FILTER_ENUM_CLASS_DATA_NAME, String.class.getName());
  
  private static Logger logger = Logger.getLogger(EnumTypeFilter.class);
  
  /** The filter name to register */
  public static final String FILTER_ID = "EnumTypeFilter";
  private static final long serialVersionUID = 1L;
  
  /** The enum class name to pass in */
  private String enumClassName;
  /** The messageBaseName to use */
  private String baseMessageName;
  
  public EnumTypeFilter() {
    // Turns off the superclass's blank option, so a selection has to be one of the enum constants.
    setAllowBlank(false);
  }
  
  /**
   * @see com.lorvemex.core.listFilters.SelectionListFilter#configure(java.util.Map) 
   */
  @Override
  public void configure(Map<String,Object> data) {
    // Both values are looked up by their data type names; a missing key leaves the field null.
    enumClassName = (String)data.get(FILTER_ENUM_CLASS_DATA.getName());
    baseMessageName = (String)data.get(CoreUIDataTypes.MESSAGE_BASENAME_DATA.getName());
    // The superclass gets the same map once this filter's own settings are stored.
    super.configure(data);
  }
  
  /**
   * @see com.lorvemex.core.listFilters.SelectionListFilter#getList(java.util.List, java.util.Locale)
   */
  public List<?> getList(List<IListFilter> filters, Locale locale) 
      throws ListFilterException {
    
    // The Value column holds the constant name and the Description column holds the localized
    // text.
    IDataList<SimpleListElement> enumList = (IDataList<SimpleListElement>) new DataList(new String [] {"Value", "Description"});
    
    try {
      Class<?> enumClass = Class.forName(enumClassName);
      // getEnumConstants returns the constants in declaration order, which becomes the list order.
      Object[] enumValue = enumClass.getEnumConstants();
      
      for(int i =0;i<enumValue.length; i++){
        String valueStr = ((Enum<?>)enumValue[i]).name();
        // The constant name is used as the message key, so a constant ACTIVE is looked up as
        // "ACTIVE" under baseMessageName for the given locale.
        String descStr = MessageResources.getLocalizedMessage( baseMessageName, locale, valueStr);
        enumList.add(new SimpleListElement(enumList,new Object[]{valueStr,descStr},valueStr, descStr));
      }
    } catch (ClassNotFoundException e) {
      logger.log(1000, "Class for enum type '" + enumClassName + "' not found");
      // It's probably okay to continue... the list will just appear empty
    }  catch (IllegalArgumentException e) {
      // Elements added before the failure stay in the list.
      logger.log(1000, "Value for enum name '" + enumClassName + "' not found");
      // It's probably okay to continue... the list will just appear empty
    }
    return enumList;
  }
}
