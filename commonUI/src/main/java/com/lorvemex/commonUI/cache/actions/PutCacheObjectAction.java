/*
 * Stores one object in a named cache on the static CacheManager, under a required key. The cache
 * id, value and key are required inputs, while the QName is optional. All four are forwarded to
 * CacheManager.putCacheEntity, and the action then reports success.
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

import javax.xml.namespace.QName;

@Inputs({
        @Input(name = "com.lorvemex.core.objectCache.CacheId", type = String.class, required = true),
        @Input(name = "lorvemex.coreUI.Object", type = Object.class, required = true),
        @Input(name = "com.lorvemex.core.objectCache.CacheKey", type = Object.class, required = true),
        @Input(name = "javax.xml.namespace.QName", type = QName.class, required = false)
})
@Outcomes({
        "Success"
})
public class PutCacheObjectAction implements IUIAction {

    private static final long serialVersionUID = 1L;

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws ApplicationProcessException {
        String cacheId = (String) UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypesBase.CACHE_ID_DATA);
        Object value = UIActionFunctions.getRequiredDataItem(inputData, "lorvemex.coreUI.Object");
        Object key = UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypesBase.CACHE_KEY_DATA);
        // When no QName is supplied, this variable is null and is passed on to the cache manager
        // as null.
        QName cacheEntityQName = (QName) UIActionFunctions.getOptionalDataItem(inputData, "javax.xml.namespace.QName");
        // The arguments follow the order cache id, QName, key, value, which differs from the order
        // in which the inputs were read, so keep the two apart when editing.
        CacheManager.putCacheEntity(cacheId, cacheEntityQName, key, value);
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

}
