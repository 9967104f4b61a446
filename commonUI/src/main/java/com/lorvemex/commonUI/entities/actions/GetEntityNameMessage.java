package com.lorvemex.commonUI.entities.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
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

import java.util.Locale;

import javax.xml.namespace.QName;

/**
 * Gets a message describing the name of entity for the provided locale.
 */
@Inputs (
{
        @Input (name = GetEntityNameMessage.ENTITY_QNAME_DATA_NAME, type = QName.class, required = true),
        @Input (name = "lorvemex.coreUI.Locale", type = Locale.class, required = true)
})
@Outputs (
{
    @Output (name = "lorvemex.coreUI.Message", type = String.class),
})
@Outcomes ("Success")
public class GetEntityNameMessage implements IUIAction
{
    private static final long serialVersionUID = 1L;

    /** Input data. */
    public static final String ENTITY_QNAME_DATA_NAME = "lorvemex.commonUI.EntityQName";
    public static final IApplicationProcessDataType ENTITY_QNAME_DATA =
                  new ApplicationProcessDataType(ENTITY_QNAME_DATA_NAME,
                                                 QName.class.getName());

    private static Logger logger = Logger.getLogger (GetEntityNameMessage.class.getName());

    /**
     * Constructor.
     */
    public GetEntityNameMessage ()
    {
        super ();
    }

    /**
    * Looks up the localised name of the given entity, falling back to a capitalised local
    * name for dynamic entities or to the local name in brackets. Stores the description in
    * the output process data as the message data.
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
       if(inputData == null || outputData == null)
       {
           throw new NullPointerException("Input and output data cannot be null.");
       }

       QName serverQName = (QName) UIActionFunctions
                                  .getRequiredDataItem(inputData, ENTITY_QNAME_DATA_NAME);

       Locale locale = (Locale) UIActionFunctions
                                   .getRequiredDataItem(inputData, CoreUIDataTypes.LOCALE_DATA);

       // The local part serves as the message key prefix and as the fallback text, for example
       // "store" gives the key "store.Name" and the fallback "(store)".
       String serverName = serverQName.getLocalPart();
       String description = null;

       try
       {
           String messageBaseName = EntityFactory.getInstance()
                                                 .getMessageBaseName(serverQName);
           // Look for a message based on the servername
           description = MessageResources.getLocalizedMessage(messageBaseName,
                                                              locale,
                                                              serverName + ".Name");

           // This depends on the message lookup returning text that contains "com.lorvemex" when no
           // message exists; if that behaviour changes, this check stops detecting misses.
           if (description.indexOf("com.lorvemex") != -1)
           {
               // A description containing the package name means no message was found
               description = "(" + serverName + ")";
           }
       }
       catch(UnknownEntityException e)
       {
           // This is reached only when getMessageBaseName does not know the entity; a second
           // lookup then checks whether it is dynamic.
           try
           {
               // For a dynamic entity use a capitalised description as default.
               IEntity entity = EntityFactory.getInstance().getEntityByName(serverQName);
               if (entity instanceof IDynamicEntity)
               {
                   // Uppercases only the first character, for example "myEntity" becomes
                   // "MyEntity"; an empty local part would throw here.
                   description = Character.toUpperCase(serverName.charAt(0)) +
                                                        serverName.substring(1);
               }
           }
           catch (UnknownEntityException e1)
           {
               // Fall back to the bracketed name below
           }

           // Non-dynamic entities, and lookups that failed, leave description null and get the
           // bracketed name.
           if (StringUtils.isEmpty(description))
           {
               description = "(" + serverName + ")";
           }
       }

       // Store the data in the output process data
       outputData.setData(CoreUIDataTypes.MESSAGE_DATA, description);

       return CoreUIOutcomes.SUCCESS_OUTCOME;
   }
}
