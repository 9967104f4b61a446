/*
 * Clears cached resources through CacheManager, either all of them or a single cache named by an
 * id. execute reads the optional ClearAllCache flag and CacheId input, prefers a full clear when
 * the flag is true, and otherwise clears the named cache. It returns ERROR_OUTCOME when neither
 * input is given or any exception is thrown, and SUCCESS_OUTCOME otherwise.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Class that does clear cache either all cache data or specify resource in the cache
 */
@Inputs({@Input(name = "lorvemex.administration.resourceCache.ClearAllCache", type = Boolean.class),
				 @Input(name = "lorvemex.administration.resourceCache.CacheId", type = String.class)})
@Outputs({})
@Outcomes({"Success","Fail"})
public class ClearCacheAction implements IUIAction {
	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(ClearCacheAction.class.getName());

	public static final String RESOURCE_CACHE_ID_DATA_NAME = "lorvemex.administration.resourceCache.CacheId";
	public static final IApplicationProcessDataType RESOURCE_CACHE_ID_DATA = new ApplicationProcessDataType(RESOURCE_CACHE_ID_DATA_NAME,String.class.getName());

	public static final String CLEAR_ALL_CACHE_DATA_NAME = "lorvemex.administration.resourceCache.ClearAllCache";
	public static final IApplicationProcessDataType CLEAR_ALL_CACHE_DATA = new ApplicationProcessDataType(CLEAR_ALL_CACHE_DATA_NAME,Boolean.class.getName());

	public ClearCacheAction() {

	}

	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
			IApplicationProcessData outputData)
			throws UIProcessException, ApplicationProcessException {

		boolean clearAllCache = false;
		String resourceCacheId = null;

		// Everything, including the casts of the input values, runs inside this try, so a wrongly
		// typed input or a failure in CacheManager ends as a logged ERROR_OUTCOME rather than a
		// thrown exception.
		try {
			
			if (inputData.containsNotNullData(CLEAR_ALL_CACHE_DATA)){
				clearAllCache = (Boolean) inputData.getData(CLEAR_ALL_CACHE_DATA);
			}

			if (inputData.containsNotNullData(RESOURCE_CACHE_ID_DATA)){
				resourceCacheId = (String) inputData.getData(RESOURCE_CACHE_ID_DATA);
			}

			// The flag wins: when it is true the CacheId input is ignored even if present.
			if (clearAllCache) {
				CacheManager.clearAll();
				logger.log(600, " Cache was cleared in ClearCache Action ");
			} else {
				// Only null is rejected here; an empty id string is still handed to
				// CacheManager.clearCache.
				if (resourceCacheId != null) {
					CacheManager.clearCache(resourceCacheId);
				} else {
					// resourceCacheId is always null on this branch, so the message always shows
					// "null".
					logger.log(800, " Input parameter has not set correctly; [resourceCacheId = " + resourceCacheId + "]. Cache did not clear. ");
					return CoreUIOutcomes.ERROR_OUTCOME;
				}
			}
		} catch (Exception e){
			logger.log(1000 ,"Error in clear cache. ", e);
			return CoreUIOutcomes.ERROR_OUTCOME;
		}

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
