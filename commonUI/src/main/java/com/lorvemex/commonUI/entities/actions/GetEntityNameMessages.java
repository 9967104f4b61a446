package com.lorvemex.commonUI.entities.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.dynamic.IDynamicEntity;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.localisation.MessageResources;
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

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Gets a map of messages describing the names of a list of entities in a provided locale.
 */
@Inputs (
{
    @Input (name = "lorvemex.coreUI.List", type = List.class, required = true),
    @Input (name = "lorvemex.coreUI.Locale", type = Locale.class, required = true), })
@Outputs (
{
        @Output (name = "lorvemex.coreUI.Map", type = String.class),
})
@Outcomes ("Success")
public class GetEntityNameMessages implements IUIAction
{
    private static final long serialVersionUID = 1L;

   private static Logger logger = Logger.getLogger (GetEntityNameMessages.class.getName ());

    /**
     * Constructor.
     */
    public GetEntityNameMessages ()
    {
        super ();
    }

    /**
     * Looks up the localised name of each entity in the input list, falling back to a capitalised local name for
     * dynamic entities or to the local name in brackets. Stores the descriptions keyed by QName in the output process
     * data as the map data.
     * 
     * @param inputData input data to the process
     * @param outputData output data from the process
     * @returns SUCCESS_OUTCOME
     * @exception UIProcessException if an error occurs in the process
     * @throws ApplicationProcessException if the process cannot execute and must be terminated
     */
    @Override
    public IApplicationProcessOutcome execute (IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException
    {
        if (inputData == null || outputData == null)
        {
            throw new NullPointerException ("Input and output data cannot be null.");
        }

        // The list must hold QNames; any other element type causes a ClassCastException in the
        // loop.
        List<QName> qnames = (List<QName>) UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.LIST_DATA);
        // Keys are QNames, so a duplicate QName in the input list produces a single entry.
        Map<QName, String> descriptions = new HashMap<QName, String>();

        for (QName serverQName : qnames)
        {
            // The locale is re-read on every iteration with the same result; with an empty list it
            // is never read or checked.
            Locale locale = (Locale) UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.LOCALE_DATA);

            String serverName = serverQName.getLocalPart();
            String description = null;

            try
            {
                String messageBaseName = EntityFactory.getInstance().getMessageBaseName(serverQName);
                // Look for a message based on the servername
                description = MessageResources.getLocalizedMessage(messageBaseName, locale, serverName + ".Name");

                // This depends on the message lookup returning text that contains "com.lorvemex"
                // when no message exists.
                if (description.indexOf("com.lorvemex") != -1)
                {
                    // A description containing the package name means no message was found
                    description = "(" + serverName + ")";
                }
            }
            catch (UnknownEntityException e)
            {
                try
                {
                    // For a dynamic entity use a capitalised description as default.
                    IEntity entity = EntityFactory.getInstance().getEntityByName(serverQName);
                    if (entity instanceof IDynamicEntity)
                    {
                        // Uppercases only the first character; an empty local part would throw
                        // here.
                        description = Character.toUpperCase(serverName.charAt(0)) + serverName.substring(1);
                    }
                }
                catch (UnknownEntityException e1)
                {
                    // Fall back to the bracketed name below
                }

                // Non-dynamic or unresolved entities get the bracketed local name, so every map
                // value is non-empty.
                if (StringUtils.isEmpty(description))
                {
                    description = "(" + serverName + ")";
                }
            }
            // A later duplicate QName overwrites the earlier entry, though both have the same
            // description.
            descriptions.put(serverQName, description);
        }
        // Store the data in the output process data
        outputData.setData(CoreUIDataTypes.MAP_DATA, descriptions);

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
