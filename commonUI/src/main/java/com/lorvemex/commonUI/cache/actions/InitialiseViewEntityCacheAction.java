/*
 * Creates or updates the current view's two entity caches from optional input settings, using
 * built-in defaults for any setting that is missing. Mode, expiry and maximum entries are each
 * taken from the input data only when present and not null. Both caches are then prepared on the
 * cache manager of the view that belongs to the running process, with identical settings.
 */
package com.lorvemex.commonUI.cache.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.objectCache.ICacheManager;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.objectCache.CacheMode;

/**
 * None of these inputs is required; each one falls back to a default in execute.
 */
@Inputs({
        @Input(name = "lorvemex.commonUI.CacheMode", type = String.class),
        @Input(name = "lorvemex.commonUI.CacheExpiryMs", type = Integer.class),
        @Input(name = "lorvemex.commonUI.CacheMaxEntries", type = Integer.class)
})
@Outputs({
})
@Outcomes({
        "Success"
})
/* Initialises the main view entity cache
 */
public class InitialiseViewEntityCacheAction implements IUIAction {

    private static final long serialVersionUID = 1L;
    // The default expiry is in milliseconds, so 60000 gives entries one minute.
    private static final int DEFAULT_CACHE_TIMEOUT = 60000;
    private static final int DEFAULT_CACHE_ENTRIES = 1000;
    // Read once when the class loads, so a change to the development-mode property later on has no
    // effect on this action.
    private static boolean developmentMode = PropertyRegistry.getDevelopmentMode();

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException {
        // Cache parameters, get from input or default
        CacheMode mode = CacheMode.FULLY_SAFE;
        // The mode arrives as a string and must exactly match a CacheMode constant name; otherwise
        // Enum.valueOf throws IllegalArgumentException.
        if(inputData.containsNotNullData("lorvemex.commonUI.CacheMode")) {
            String cacheMode = (String) inputData.getData("lorvemex.commonUI.CacheMode");
            mode = CacheMode.valueOf(cacheMode);
        }
        Integer cacheExpiryMs = DEFAULT_CACHE_TIMEOUT;
        // In development mode any supplied expiry is ignored and the 60000 ms default always
        // applies; the mode and the entry limit are still honoured.
        if(!developmentMode && inputData.containsNotNullData("lorvemex.commonUI.CacheExpiryMs")) {
            cacheExpiryMs = (Integer) inputData.getData("lorvemex.commonUI.CacheExpiryMs");
        }
        Integer cacheMaxEntries = DEFAULT_CACHE_ENTRIES;
        if(inputData.containsNotNullData("lorvemex.commonUI.CacheMaxEntries")) {
            cacheMaxEntries = (Integer) inputData.getData("lorvemex.commonUI.CacheMaxEntries");
        }

        // May already have an cache for this view, get it and re-use/create/update as required
        ICacheManager cacheManager = UIProcessContext.getContext().getProcessRunner().getView().getCacheManager();
        // The main cache and the cache of missing entities are prepared back to back with the same
        // expiry, size and mode, so they stay configured alike.
        cacheManager.prepare("EntityCache", cacheExpiryMs, cacheMaxEntries, mode);
        cacheManager.prepare("EntityMissingsCache", cacheExpiryMs, cacheMaxEntries, mode);
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

}
