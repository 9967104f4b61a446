package com.lorvemex.commonUI.entities.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.EntityResolveException;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Creates a list of dynamic entities that have base as the given base entity
 * and super as the given super entity
 * <p/>
 * The list is stored in the output process data under the lorvemex.commonUI.DynamicEntityQNamesNamesList data name.
 * The process data for the action requires the following inputs:
 * <dl>
 * <dt>lorvemex.commonUI.BaseEntityQName (type: QName)</dt>
 * <dd>BaseEntityQName of the dynamic entities</dd>
 * <dt>lorvemex.commonUI.SuperEntityQName (type: QName)</dt>
 * <dd>The entity the listed dynamic entities must be assignable to</dd>
 * </dl>
 */
@Inputs (
{
        @Input (name = CreateDynamicEntityQNameList.BASE_ENTITY_QNAME_DATA_NAME, type = QName.class, required = true),
        @Input (name = CreateDynamicEntityQNameList.SUPER_ENTITY_QNAME_DATA_NAME, type = QName.class, required = true)
})
@Outputs (
{
    @Output (name = CreateDynamicEntityQNameList.DYNAMIC_ENTITY_QNAMES_LIST_DATA_NAME, type = List.class)

}
)
@Outcomes (
{
        "Fail", "Success"
})
public class CreateDynamicEntityQNameList implements IUIAction
{
    private static final long serialVersionUID = 1L;

 /** Input data. */
    public static final String BASE_ENTITY_QNAME_DATA_NAME = "lorvemex.commonUI.BaseEntityQName";
    public static final IApplicationProcessDataType BASE_ENTITY_QNAME_DATA = new ApplicationProcessDataType(
                                                                   BASE_ENTITY_QNAME_DATA_NAME, QName.class.getName());

    public static final String SUPER_ENTITY_QNAME_DATA_NAME = "lorvemex.commonUI.SuperEntityQName";
    public static final IApplicationProcessDataType SUPER_ENTITY_QNAME_DATA = new ApplicationProcessDataType(
                                                                  SUPER_ENTITY_QNAME_DATA_NAME, QName.class.getName());

    /** Output data. */
    public static final String DYNAMIC_ENTITY_QNAMES_LIST_DATA_NAME = "lorvemex.commonUI.DynamicEntityQNamesNamesList";
    public static final IApplicationProcessDataType DYNAMIC_ENTITY_QNAMES_LIST_DATA = new ApplicationProcessDataType(
            DYNAMIC_ENTITY_QNAMES_LIST_DATA_NAME, List.class.getName ());
    private static Logger logger = Logger.getLogger (CreateDynamicEntityQNameList.class.getName ());

    /**
     * Constructor.
     */
    public CreateDynamicEntityQNameList ()
    {
        super();
    }

    /**
     * Creates a list of the entity QNames that are derived from the base input param and are
     * assignable to the super input param.  Stores these in the output process data named
     * DYNAMIC_ENTITY_QNAMES_LIST_DATA_NAME.  If an exception occurs a FAIL_OUTCOME is returned.
     *
     * @param inputData input data to the process
     * @param outputData output data from the process
     * @returns the success of the operation, it may only be SUCCESS_OUTCOME or FAIL_OUTCOME
     * @exception UIProcessException if an error occurs in the process
     * @throws ApplicationProcessException if the process cannot execute and must be terminated
     */
    @Override
    public IApplicationProcessOutcome execute (IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException
    {
        // Fails fast with a clear message rather than an obscure failure inside
        // getRequiredDataItem or setData.
        if(inputData == null || outputData == null)
        {
            throw new NullPointerException ("Input and output data cannot be null.");
        }

        // Both QNames are required inputs; a missing one throws before any entity lookup is made.
        QName superEntityQName = (QName) UIActionFunctions.getRequiredDataItem(inputData,
                                                SUPER_ENTITY_QNAME_DATA_NAME);

        // Retrieve the given base dynamic entity qname
        QName baseEntityQName = (QName) UIActionFunctions.getRequiredDataItem(inputData,
                                                BASE_ENTITY_QNAME_DATA_NAME);

        // Starts empty, so if no entity qualifies the output is an empty list rather than null.
        List<QName> dynamicEntityQNameslist = new ArrayList<QName> ();

        try
        {    // Keep each entityQName whose entity is assignable to the super entity
            // An UnknownEntityException from this lookup aborts the whole action with the Fail
            // outcome.
            List<QName> qnames = EntityFactory.getInstance().getEntityQNamesForBase(baseEntityQName);
            logger.log (300, "CreateDynamicEntityNamesMap() - " + qnames.size ()
                   + " QNames found that are a base of " + baseEntityQName);

            // Candidates keep the order of the factory's list, and nothing is sorted afterwards.
            for (QName qname : qnames)
            {
                try
                {
                    // A resolve failure for one QName is logged and that QName is skipped, so one
                    // bad entity does not fail the list.
                    IEntity entity = EntityFactory.getInstance().getEntityByName(qname);
                    // Only entities assignable to the super entity are kept; the rest are silently
                    // dropped.
                    if (EntityFactory.getInstance().isAssignableFrom(entity, superEntityQName))
                    {
                       dynamicEntityQNameslist.add(qname);
                     }
                }
                catch (EntityResolveException ere)
                {
                    logger.log (1000, "CreateDynamicEntityNamesMap", ere);
                }
            }
        }
        catch(UnknownEntityException uee)
        {
            logger.log (1000, "CreateDynamicEntityNamesMap", uee);
            return CoreUIOutcomes.FAIL_OUTCOME;
        }
        catch(Exception e)
        {
            logger.log (1000, "CreateDynamicEntityNamesMap", e);
            return CoreUIOutcomes.FAIL_OUTCOME;
        }

        // Store the data in the output process data
        outputData.setData (DYNAMIC_ENTITY_QNAMES_LIST_DATA, dynamicEntityQNameslist);

        // Success is returned even when the stored list is empty.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
