package com.lorvemex.commonUI.listFilters;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.database.list.ISimpleListElement;
import com.lorvemex.core.listFilters.ClickToPopulateListFilter;
import com.lorvemex.core.listFilters.FilterTypes;
import com.lorvemex.core.listFilters.ICustomProcessListFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilterException;
import com.lorvemex.core.signOn.PrivilegeManager;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.xml.AnyTypeAdapter;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.IUIProcess;
import com.lorvemex.coreUI.processes.IUIProcessRunner;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessRunner;
import com.lorvemex.coreUI.views.IProcessView;
import com.lorvemex.coreUI.views.WebServiceView;

import java.util.List;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A list filter that uses a process to load the list options.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomProcessListFilter")
@XmlRootElement(name = "CustomProcessListFilter")
public class CustomProcessListFilter extends ClickToPopulateListFilter implements ICustomProcessListFilter {
  
  public final static String FILTER_ID = "CustomProcessListFilter";
  
  private static final long serialVersionUID = 1L;
  
  private static Logger logger = Logger.getLogger(CustomProcessListFilter.class.getName());
  
  /** The id of the data that contains the process to execute */
  public static final String CUSTOM_PROCESS_LIST_FILTER_CLASS_DATA_NAME = "lorvemex.coreUI.CustomProcessListFilter";
  /** The data that contains the process to execute */
  public static final IApplicationProcessDataType CUSTOM_PROCESS_LIST_FILTER_CLASS_DATA = 
      new ApplicationProcessDataType(CUSTOM_PROCESS_LIST_FILTER_CLASS_DATA_NAME, 
          ICustomProcessListFilter.class.getName());
  
  
  /** The process to execute to get the list (JAXB read in from dat file) */
  private String executeProcessId = null;
  
  /** The other application data passed in that will be passed on to the process */
  @XmlElement(type=ApplicationProcessData.class)
  private IApplicationProcessData applicationProcessData = null;
  
  /** Selected List element */
  @XmlTransient /* Overwritten with elementKey when saved down */
  private ISimpleListElement<?> listElement;
  /* Simple Key */
  @XmlJavaTypeAdapter(AnyTypeAdapter.class)
  private Object elementKey;
  
  /**
   * Constructor needed for JAXB
   */
  public CustomProcessListFilter() {
  }
  
  public CustomProcessListFilter(String id) {
    super(id);
  }
  
  /**
   * @see IListFilter#getType()
   */
  public String getType() {
    return FilterTypes.SELECT_ONE_ENTITY_LIST.name();
  }
  
  /**
   * @return the elementKey or return the filter value stored in the variable based element
   */
  @Override
  public Object getValue() {
    // A selected list element takes precedence over a bare key, which in turn takes precedence
    // over the value held by the variable based element.
    if (listElement != null) {
      return listElement;
    } else if (elementKey != null) {
      return elementKey;
    } else {
      return super.getValue();
    }
  }
  
  /**
   * @param value a list element or simple key. Also can be null.
   */
  @Override
  public void setValue(Object value) {
    // Null clears the key, the element and every variable value together, so getValue falls
    // through to the superclass value.
    if (value == null) {
      elementKey = null;
      listElement = null;
      setValues(null);
    } else {
      if (value instanceof ISimpleListElement<?>) {
        elementKey = ((ISimpleListElement<?>)value).getKey();
        listElement = (ISimpleListElement<?>)value;
        /* Also load into variables */
        if (getVariableNames() != null) {
          // Each variable name is looked up in the element's data map, so the values array lines
          // up index for index with getVariableNames(); a name absent from the data gives whatever
          // the map returns for a missing key.
          Object[] values = new Object[getVariableNames().length];
          for (int i=0; i<getVariableNames().length; i++) {
            values[i] = ((ISimpleListElement<?>)value).getData().get(getVariableNames()[i]);
          }
          setValues(values);
        } else if (elementKey != null) {
          // With no variable names, the key alone is stored through the superclass; a null key
          // clears the values instead.
          super.setValue(elementKey);
        } else {
          setValues(null);
        }
      } else {
        // Any value that is not a list element is treated as a simple key and any previously
        // selected element is dropped.
        elementKey = value;
        listElement = null;
        if (elementKey != null) {
          super.setValue(elementKey);
        } else {
          setValues(null);
        }
      }
      
    }
  }
  
  /**
   * @return the process to execute to get the list
   */
  public String getExecuteProcessId() {
    return executeProcessId;
  }
  
  /**
   * @param executeProcessId the process to execute to get the list
   */
  public void setExecuteProcessId(String executeProcessId) {
    this.executeProcessId = executeProcessId;
  }
  
  /**
   * @return all application data needed by the process to get the list
   */
  public IApplicationProcessData getApplicationProcessData() {
    return applicationProcessData;
  }
  
  /**
   * @param applicationProcessData the application data needed by the process to get the list
   */
  public void setApplicationProcessData(IApplicationProcessData applicationProcessData) {
    this.applicationProcessData = applicationProcessData;
  }
  
  /**
   * @return the list element selected
   */
  public ISimpleListElement<?> getListElement() {
    return listElement;
  }
  
  /**
   * @param listElement the list element selected
   */
  public void setListElement(ISimpleListElement<?> listElement) {
    // Routed through setValue so the key and variable values stay consistent with the element.
    this.setValue(listElement);
  }
  
  /**
   * @see ClickToPopulateListFilter#loadList(List, Locale)
   */
  protected List<?> loadList(List<IListFilter> filters, Locale locale) 
      throws ListFilterException {
    
    // Each load builds its own view, runner and process context, and the finally block always
    // clears the context, even when process creation fails.
    IProcessView view = new WebServiceView();
    IUIProcessRunner runner = new UIProcessRunner(view);
    try {
      UIProcessContext.makeContext(runner, PrivilegeManager.getInstance());
      view.setProcessRunner(runner);
      
      IUIProcess process = view.getProcessManager().createProcess(
          executeProcessId);
      if (process == null) {
        throw new ListFilterException("Could not create process " + executeProcessId);
      }
      
      process.initialise();
      process.setView(view);
      process.setCallType(IUIProcess.CallType.EXECUTE_PROCESS);
      
      // The configured data is copied into a fresh container so the filter's own data is never
      // altered by the entries added below.
      IApplicationProcessData inputData = new ApplicationProcessData();
      if (applicationProcessData != null) {
        inputData.addAll(applicationProcessData);
      }
      // Entries already supplied in the configured data win; the current filters and locale are
      // only added when absent.
      if (!inputData.containsData(CoreUIDataTypes.LIST_FILTERS_DATA)) {
        inputData.setData(CoreUIDataTypes.LIST_FILTERS_DATA, filters);
      }
      if (!inputData.containsData(CoreUIDataTypes.USER_LOCALE_DATA) &&
          locale != null) {
        inputData.setData(CoreUIDataTypes.USER_LOCALE_DATA, new com.lorvemex.core.localisation.Locale(locale));
      }
      process.start(inputData);
      // A missing or null list result yields null rather than an empty list.
      if (!process.getOutputData().containsNotNullData(CoreUIDataTypes.LIST_DATA)) {
        return null;
      }
      
      return (List<?>)process.getOutputData().getData(CoreUIDataTypes.LIST_DATA);
      
    } catch (Exception e) {
      logger.log(1000, "Failed to execute process " + executeProcessId, e);
      throw new ListFilterException("Failed to execute process " + executeProcessId, e);
    } finally {
      UIProcessContext.clearContext();
    }
  }
  
  
  /**
   * @see IListFilter#reset()
   */
  @Override
  public void reset() {
    super.reset();
    this.elementKey = null;
    this.listElement = null;
    setValues(null);
  }
  
  /**
   * @see IListFilter#toString()
   */
  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer.append(getId() + "=");
    if (this.listElement != null) {
      buffer.append(this.listElement);
    } else if (this.elementKey != null) {
      buffer.append(this.elementKey);
    } else {
      return super.toString();
    }
    return buffer.toString();
  }
  
  /**
   * @see IListFilter#saveState()
   */
  @Override
  public Object saveState() {
    // State layout is fixed: index 0 superclass state, 1 key, 2 element; restoreState reads the
    // same positions.
    return new Object[] {super.saveState(), elementKey, this.listElement};
  }
  
  /**
   * @see IListFilter#restoreState(Object)
   */
  @Override
  public void restoreState(Object state) {
    // Expects the three element array produced by saveState; any other shape fails with a cast or
    // index exception.
    Object[] stateAry = (Object[])(Object[])state;
    super.restoreState(stateAry[0]);
    this.elementKey = stateAry[1];
    this.listElement = (ISimpleListElement<?>)stateAry[2];
  }
}
