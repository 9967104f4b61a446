package com.lorvemex.commonUI.listFilters;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.listFilters.CustomSQLFilter;
import com.lorvemex.core.listFilters.FilterTypes;
import com.lorvemex.core.listFilters.IConfigurableListFilter;
import com.lorvemex.core.utilities.StringUtils;

import java.util.Map;

public class DifferenceFilter extends CustomSQLFilter implements IConfigurableListFilter {
  private static final long serialVersionUID = 1L;

  /** The filter name */
  public static final String FILTER_NAME = "DifferenceFilter";

  /** The first field (registered against this filter type) */
  public static final String FILTER_COLUMN_ONE = "lorvemex.coreUI.FilterColumnOne";
  
  /** The second field */
  public static final String FILTER_COLUMN_TWO = "lorvemex.coreUI.FilterColumnTwo";

  /** The first field used */
  protected String columnOne = null;
  
  /** The second field used */
  protected String columnTwo = null;
  
  /**
   * Constructor required by JAXB 
   */
  public DifferenceFilter() {
    super();
  }

  public DifferenceFilter(String filterId, String sql) {
    super(filterId, sql);
    // The SQL passed in is replaced by an empty string because getCustomSQL builds the clause from
    // the configured columns.
    setCustomSQL("");
    setColumnTypes(new DataType[] {DataType.INTEGER});
  }
    
  /**
   * @see IConfigurableListFilter#configure(java.util.Map)
   */
  @Override
  public void configure(Map<String,Object> configurations) {
    if (configurations.containsKey(FILTER_COLUMN_ONE)) {
      setColumnOne((String)configurations.get(FILTER_COLUMN_ONE));
    }
    if (configurations.containsKey(FILTER_COLUMN_TWO)) {
      setColumnTwo((String)configurations.get(FILTER_COLUMN_TWO));
    }
    
    // ColumnTypes must be set after columns are set
    setColumnTypes(new DataType[] {DataType.INTEGER,DataType.INTEGER});
  }

  /**
   * @param columnOne the first field to set
   */
  protected void setColumnOne(String columnOne) {
    this.columnOne = columnOne;
  }
  
  /**
   * @param columnTwo the second field to set
   */
  protected void setColumnTwo(String columnTwo) {
    this.columnTwo = columnTwo;
  }
  
  /**
   * @see com.lorvemex.core.listFilters.IListFilter#getType()
   */
  public String getType() {
    return FilterTypes.TEXT_VALUE.name();
  }

  /**
   * @see com.lorvemex.core.listFilters.IListFilter#getCustomSQL()
   */
  public String getCustomSQL() {
    // Matches when the absolute difference exceeds the value, e.g. columns 10 and 3 with value 5
    // pass since 10 - 3 = 7 > 5.
    String mysql = " (" + this.columnOne + " - " + this.columnTwo + " > ? OR ";
    mysql = mysql + this.columnTwo + " - " + this.columnOne + " > ?) ";
    return mysql;
  }

  /**
   * Sets the difference that the two fields must exceed.
   */
  public void setValue(Object value) {
    // The same value fills both placeholders, one per direction of subtraction.
    setValues(new Object[] { value, value } );
  }

  /**
   * @see com.lorvemex.core.listFilters.IListFilter#isApplicable()
   */
  public boolean isApplicable() {
    // Only the first value is checked; both columns must be configured as well, otherwise the SQL
    // would contain null column names.
    if (!StringUtils.isEmpty(this.columnOne) &&
        !StringUtils.isEmpty(this.columnTwo) &&
        values != null && values.length > 0 &&
        !StringUtils.isEmpty((Object) values[0])) {
      return true;
    }
    return false;
  }
  
  /**
   * @see com.lorvemex.core.listFilters.IListFilter#isCustomFilter()
   */
  public boolean isCustomFilter() {
    return isApplicable();
  }
  
  /**
   * @see com.lorvemex.core.listFilters.IListFilter#getCacheKey()
   */
  public String getCacheKey() {
    StringBuilder buffer = new StringBuilder();
    buffer.append(getId());
    // Empty values are skipped, so the reset state of a single empty string gives a key of just
    // the id.
    if (getValues() != null && values.length > 0) {
      for (Object value : getValues()) {
        if (!StringUtils.isEmpty(value)) {
          buffer.append("|");
          buffer.append(String.valueOf(value));
        }
      }
    }
    return buffer.toString();
  }
  
  /**
   * @see com.lorvemex.core.listFilters.IListFilter#reset()
   */
  public void reset() {
    // A single empty value leaves isApplicable false, so the filter adds no SQL after a reset.
    setValues(new Object[] { "" });
  }
}
