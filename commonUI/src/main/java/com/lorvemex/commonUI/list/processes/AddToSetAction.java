package com.lorvemex.commonUI.list.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.objectCache.CachedSet;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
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
import com.lorvemex.objectCache.CacheMode;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * <p>
 * Process Description:
 * </p>
 * <p>
 * Attempt to add the provided object or collection of objects to the provided
 * or newly created Set.
 * </p>
 * <p>
 * <b>User navigation inputs:</b>
 * </p>
 * <ul>
 * <li><b>Object</b> - an object to add to the set or a collection of objects to 
 * add to the set.</li>
 * <li><b>Set</b> (optional) - a previously generated set to add to.</li>
 * <li><b>SetType</b> (optional) - a string indicating the type of set to create
 * and add to - unless the set has already been created this will need to be set
 * to create the initial Set. Basic implementations provided are 'CachedSet',
 * 'HashedSet', 'LinkedHashSet', 'TreeSet', 'ConcurrentSkipListSet' &
 * 'CopyOnWriteArraySet'. For others please provide the implementation
 * classname.</li>
 * <li><b>TimeoutMS</b> (optional) - set the timeout for when to remove items
 * from the CachedSet implementation.</li>
 * <li><b>CacheMode</b> (optional - this is only valid when the SetType is set
 * to <b>CachedSet</b>) - set how the CachedSet will remove items after the
 * timeout period.</li>
 * </ul>
 * <p>
 * <b>Output items:</b>
 * </p>
 * <ul>
 * <li><b>Set</b> - the previously provided or newly generated set with the 
 * provided object added.</li>
 * </ul>
 * <p>
 * <b>Outcomes:</b>
 * </p>
 * <ul>
 * <li><b>Success</b> - either the object has been added to the previously
 * generated set, or a new set of the defined type has been created with
 * the provided object added to it.</li>
 * </ul>
 */
@Inputs({
    @Input(name="lorvemex.coreUI.Object", type=Object.class),
    @Input(name="lorvemex.commonUI.Set", type=Set.class),
    @Input(name="lorvemex.commonUI.SetType", type=String.class),
    @Input(name="lorvemex.coreUI.TimeoutMS", type=Integer.class),
    @Input(name="lorvemex.coreUI.CacheMode", type=CacheMode.class)
})
@Outputs({
    @Output(name="lorvemex.commonUI.Set", type=Set.class)
})
@Outcomes({"Success"})
public class AddToSetAction implements IUIAction {
    /**
     * Standard Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    // Valid types of set:
    /**
     * The name to provide for a hashed set
     */
    public static final String HASHED_SET_NAME = "HashedSet";
    /**
     * The name to provide for a cached set.
     */
    public static final String CACHED_SET_NAME = "CachedSet";
    
    /**
     * The name of the cache mode data item.
     */
    public static final String CACHE_MODE_DATA_NAME = "lorvemex.coreUI.CacheMode";
    /**
     * The definition of the cache mode data.
     */
    public static final IApplicationProcessDataType CACHE_MODE_DATA = new ApplicationProcessDataType(CACHE_MODE_DATA_NAME, CacheMode.class.getName());
    
    /**
     * Code logger
     */
    private Logger logger = Logger.getLogger(AddToSetAction.class.getName());
    /**
     * Default CTor.
     */
    public AddToSetAction () {
    }
    
    // Adds the input object, or every element of an input collection, to the supplied set,
    // creating one from the set type only when no set is supplied. The set type is ignored
    // whenever a set is given, and the set is published as output even when there is no object to
    // add.
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
                throws UIProcessException, ApplicationProcessException {
        Object data = UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.OBJECT_DATA);
        Set<Object> set = UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.SET_DATA);
        
        if (set == null) {
            String setType = UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.SET_TYPE_DATA);
            if (StringUtils.notEmpty(setType)) {
                logger.log(300, "Creating new set of type " + setType);
                if (setType.equals(CACHED_SET_NAME) || setType.equals(CachedSet.class.getName())) {
                    // The timeout and cache mode are read only for the cached set type and default
                    // to 60000 ms and UNSAFE when absent.
                    int timeout = UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.TIMEOUT_MS, Integer.valueOf(60000));
                    CacheMode cacheMode = UIActionFunctions.getOptionalDataItem(inputData, CACHE_MODE_DATA, CacheMode.UNSAFE);
                    set = new CachedSet<Object>(timeout, cacheMode);
                } else if (setType.equals(ConcurrentSkipListSet.class.getName()) || setType.equals(ConcurrentSkipListSet.class.getSimpleName())) {
                    set = new ConcurrentSkipListSet<Object>();
                } else if (setType.equals(CopyOnWriteArraySet.class.getName()) || setType.equals(CopyOnWriteArraySet.class.getSimpleName())) {
                    set = new CopyOnWriteArraySet<Object>();
                } else if (setType.equals(HASHED_SET_NAME) ||setType.equals(HashSet.class.getName()) || setType.equals(HashSet.class.getSimpleName())) {
                    set = new HashSet<Object>();
                } else if (setType.equals(LinkedHashSet.class.getName()) || setType.equals(LinkedHashSet.class.getSimpleName())) {
                    set = new LinkedHashSet<Object>();
                } else if (setType.equals(TreeSet.class.getName()) || setType.equals(TreeSet.class.getSimpleName())) {
                    // A TreeSet with no comparator needs mutually comparable elements, so adding
                    // mixed or non-comparable objects fails at add time, not here.
                    set = new TreeSet<Object>();
                } else {
                    // Attempt to instantiate the class directly:
                    try {
                        // Any other string is treated as a class name and must have an accessible
                        // no-argument constructor. Errors surface as "InvalidData" process
                        // exceptions.
                        Class<?> clastype = Class.forName(setType);
                        Object newSet = clastype.newInstance();
                        if (newSet instanceof Set) {
                            // The instance is cast unchecked, so element type mismatches only show
                            // up when the set is used.
                            set = (Set)newSet;
                        } else {
                            throw new UIProcessException("InvalidData", 
                                    "The type '" + setType + "' does not appear to be a valid Set implementation.");
                        }
                    } catch (ClassNotFoundException e) {
                        throw new UIProcessException(e, "InvalidData", 
                                "The set type '" + setType + "' is not a recognised type.");
                    } catch (InstantiationException e) {
                        throw new UIProcessException(e, "InvalidData", 
                                "Could not instantiate an object of set type '" + setType + "'");
                    } catch (IllegalAccessException e) {
                        throw new UIProcessException(e, "InvalidData", 
                                "Instantiating an object of set type '" + setType + "' is illegal");
                    }
                }
                logger.log(300, "Created new set of type " + set.getClass().getName());
            }
        }
        // Reached with no set when neither a set nor a non-empty set type was supplied.
        if (set == null) {
            throw new UIProcessException("MissingData", "Either '" + CommonUIDataTypes.SET_DATA + "' or '" + 
                    CommonUIDataTypes.SET_TYPE_DATA + "' are required as an input");
        }
        
        if (data != null) {
            // A collection input is added element by element, never as one member, so a set cannot
            // be added to a set as a single item through this action.
            if (data instanceof Collection<?>) {
                set.addAll((Collection<?>)data);
            } else {
                set.add(data);
            }
            logger.log(300, "Added data to set - new size " + set.size());
        }
        
        outputData.setData(CommonUIDataTypes.SET_DATA, set);
        
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
    
    
    
}
