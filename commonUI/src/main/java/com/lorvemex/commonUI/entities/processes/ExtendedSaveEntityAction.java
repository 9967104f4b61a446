/*
 * Reuses the inherited SaveEntityAction behaviour unchanged and only declares its inputs, an empty
 * output list and the single Success outcome.
 */
package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;

@Inputs
({
    // Only the entity is required; the endpoint reference and the two Boolean flags are optional.
    @Input(name = "lorvemex.coreUI.Entity",                   type=IEntity.class, required=true),
    @Input(name = "lorvemex.coreUI.EndpointReference",                   type=IEndpointReference.class),
    @Input(name = "lorvemex.coreUI.UpdateLastUpdated",      type=Boolean.class),
    @Input(name = "lorvemex.coreUI.SaveIfNewer",            type=Boolean.class)
})
@Outputs({})
@Outcomes({"Success"})
public class ExtendedSaveEntityAction extends SaveEntityAction 
{
	
	private static final long serialVersionUID = 1L;

}
