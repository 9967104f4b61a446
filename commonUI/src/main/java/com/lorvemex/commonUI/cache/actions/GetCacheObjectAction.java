/*
 * Reads one entry from a shared, named cache and hands it on as the action's generic object
 * output. The cache id and the key are taken from the input data, the looked-up value is written
 * to the output data under the object data type, and the action then reports success.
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
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;

/**
 * Both inputs are marked required; the output is declared as a plain Object, so whatever type the
 * cache holds is passed through untouched.
 */
@Inputs({
        @Input(name = "com.lorvemex.core.objectCache.CacheId", type = String.class, required = true),
        @Input(name = "com.lorvemex.core.objectCache.CacheKey", type = Object.class, required = true)
})
@Outputs({
        @Output(name = "lorvemex.coreUI.Object", type = Object.class)
})
@Outcomes({
        "Success"
})
public class GetCacheObjectAction implements IUIAction {

    private static final long serialVersionUID = 1L;

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws ApplicationProcessException {
        String cacheId = (String) UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypesBase.CACHE_ID_DATA);
        Object key = UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypesBase.CACHE_KEY_DATA);
        // The lookup goes through the static CacheManager, so it reads the same cache that
        // PrepareCacheAction and PutCacheObjectAction work on when they are given the same cache
        // id.
        Object cachedEntity = CacheManager.getCacheEntity(cacheId, key);
        outputData.setData(CoreUIDataTypes.OBJECT_DATA, cachedEntity);
        // The outcome is success whatever the lookup returned, so callers must tell a found entry
        // from an empty one by the output value alone.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

}
