/*
 * Creates or configures a named cache on the static CacheManager, using four required inputs:
 * cache id, timeout, maximum size and mode. Unlike InitialiseViewEntityCacheAction, every setting
 * is mandatory and there are no defaults. The mode also arrives as a CacheMode object rather than
 * as a name string. Run it before PutCacheObjectAction and GetCacheObjectAction are used with the
 * same cache id.
 */
package com.lorvemex.commonUI.cache.actions;

import com.lorvemex.commonUI.CommonUIDataTypesBase;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.objectCache.CacheMode;

/**
 * Timeout and maximum size are declared as int, but at run time they are read as boxed Integer
 * values.
 */
@Inputs({
        @Input(name = "com.lorvemex.core.objectCache.CacheId", type = String.class, required = true),
        @Input(name = "com.lorvemex.core.objectCache.CacheTimeout", type = int.class, required = true),
        @Input(name = "com.lorvemex.core.objectCache.CacheMaxSize", type = int.class, required = true),
        @Input(name = "com.lorvemex.core.objectCache.CacheMode", type = CacheMode.class, required = true)
})
@Outcomes({
        "Success"
})
public class PrepareCacheAction implements IUIAction {

    private static final long serialVersionUID = 1L;

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws ApplicationProcessException {
        String cacheId = (String) UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypesBase.CACHE_ID_DATA);
        // The value is cast to Integer and then unboxed, so a stored value of another type throws
        // ClassCastException and a null throws NullPointerException.
        int cacheTimeout = (Integer) UIActionFunctions.getRequiredDataItem(inputData,
                "com.lorvemex.core.objectCache.CacheTimeout");
        int maxSize = (Integer) UIActionFunctions.getRequiredDataItem(inputData,
                "com.lorvemex.core.objectCache.CacheMaxSize");
        // A plain string such as the name of a mode fails this cast; callers must store an actual
        // CacheMode value.
        CacheMode mode = (CacheMode) UIActionFunctions.getRequiredDataItem(inputData,
                "com.lorvemex.core.objectCache.CacheMode");
        // This call goes to the process-wide static CacheManager, not to the per-view
        // ICacheManager that InitialiseViewEntityCacheAction uses.
        CacheManager.prepareCache(cacheId, cacheTimeout, maxSize, mode);
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

}
