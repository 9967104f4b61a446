package com.lorvemex.commonUI.el;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.NoApplicationDataElementException;
import com.lorvemex.core.el.StaticMethodsFunctionMapper;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.ParameterNames;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.UISessionViewDataHelper;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.views.IProcessView;

/**
 * Provides the static methods of this class as EL expression functions.
 * <p/>
 * Each method is static and declares its parameter names with the <code>ParameterNames</code> annotation.
 */
public class CommonUIFunctionMapper extends StaticMethodsFunctionMapper
{
    private static final Logger logger = Logger.getLogger (CommonUIFunctionMapper.class.getName ());

    /**
     * Return a data value from the session specific view data item of the current view, where the view data item is
     * located by the session name.<br>
     * Returns null if either the sessionName is null or dataName is empty or process context is invalid, or if the
     * session view data or the requested data is not available.
     * 
     * @param sessionName the session whose view data item holds the data
     * @param dataName the name of the data to return from the session specific view data
     * @return the session specific view data contents value
     */
    @ParameterNames (
            {
                    "sessionName", "dataName"
            })
    public static Object getSessionViewData (String sessionName, String dataName)
    {
        // All four conditions must hold before any lookup; a missing process runner or view yields
        // null rather than an exception, so EL expressions can call this freely.
        if (sessionName != null && StringUtils.notEmpty (dataName) && UIProcessContext.getContext ().getProcessRunner () != null &&
                UIProcessContext.getContext ().getProcessRunner ().getView () != null)
        {
            // The view data item is stored under a name derived from the session name, so
            // different sessions keep separate view data in the same process data.
            String sessionViewDataName = UISessionViewDataHelper.getSessionViewDataName (sessionName);

            IProcessView view = UIProcessContext.getContext ().getProcessRunner ().getView ();
            // Checking containsData first means an absent session item returns null quietly
            // instead of reaching the catch block.
            if (view.getProcessData ().containsData (sessionViewDataName))
            {
                try
                {
                    Object obj = view.getProcessData ().getData (sessionViewDataName);
                    // Only an IApplicationProcessData can be searched by dataName; any other
                    // stored value is logged and treated as absent.
                    if (obj instanceof IApplicationProcessData)
                    {
                        // A missing dataName throws NoApplicationDataElementException, which the
                        // catch below turns into a null result.
                        return ((IApplicationProcessData) obj).getData (dataName);
                    }
                    else if (obj == null)
                    {
                        logger.log (1000,
                                "getSessionViewData unexpected sessionViewData null for " + sessionViewDataName);
                    }
                    else
                    {
                        logger.log (1000,
                                "getSessionViewData unexpected sessionViewData type " + obj.getClass ().getName () +
                                        " expected IApplicationProcessData " + "for " + sessionViewDataName);
                    }
                }
                catch (NoApplicationDataElementException dee)
                {
                    // Missing data is reported as null
                }
            }
        }

        // Reached for every failed precondition, unexpected type, null item or missing data
        // element.
        return null;
    }
}
