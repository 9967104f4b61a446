/*
 * Turns the object input into an XML string and outputs it, marshalling with a supplied
 * JAXBContext when one is present and falling back to the shared XMLSerializerUtil otherwise. It
 * reads and writes the same object, XML and context data types as JAXBDeserializeObjectAction, in
 * reverse, so the output of one can be fed to the other.
 */
package com.lorvemex.commonUI.jaxb.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.xml.XMLSerializerUtil;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

@Inputs
(
	{
		@Input(name="lorvemex.coreUI.Object", type=Object.class,required=true)
	    , @Input(name=CreateJAXBContextAction.JAXB_CONTEXT_DATA_NAME, type=JAXBContext.class)
	}
)
@Outputs
(
	{
		@Output(name="lorvemex.coreUI.XML", type=String.class)
	}
)
@Outcomes
(
	{
		"Success"
	}
)
public class JAXBSerializeObjectAction implements IUIAction
{
	private static final long serialVersionUID = 1L;

	@Override
	@SuppressWarnings("deprecation")
	public IApplicationProcessOutcome execute(IApplicationProcessData inputDataObject, IApplicationProcessData outputDataObject)
	throws UIProcessException, ApplicationProcessException
    {
        if(inputDataObject.containsNotNullData(CoreUIDataTypes.OBJECT_DATA))
        {
            Object object = inputDataObject.getData(CoreUIDataTypes.OBJECT_DATA);

            JAXBContext jaxbContext=null;
            if(inputDataObject.containsNotNullData(CreateJAXBContextAction.JAXB_CONTEXT_DATA))
            {
            	jaxbContext=(JAXBContext)inputDataObject.getData(CreateJAXBContextAction.JAXB_CONTEXT_DATA);
            }

            String xml=null;
            // A null context, absent or given as null, selects XMLSerializerUtil below.
            if(jaxbContext!=null)
            {
            	try
            	{
            		// A new Marshaller is created on each call with no properties set, so the
            		// output uses that Marshaller's defaults.
            		Marshaller marshaller=jaxbContext.createMarshaller();
            		StringWriter writer=new StringWriter();
            		// The object must be one the context can bind; otherwise marshal throws and
            		// the catch below wraps it.
            		marshaller.marshal(object,writer);

            		xml=writer.toString();
            	}
            	catch(Exception e)
            	{
            		// The message embeds the toString of both the object and the context.
            		throw new UIProcessException(e,"ErrorRunningAction","Error Serialising Object '"+object+"' using custom JAXB Context '"+jaxbContext+"'");
            	}
            }
            else
            {
	            try
	            {
	                // Only XMLSerializationException is caught here; other exceptions pass up
	                // unchanged.
	                xml=XMLSerializerUtil.getInstance().getXML(object);
	            }
	            catch(XMLSerializationException xse)
	            {
	                throw new UIProcessException(xse,"ErrorRunningAction","Error Serialising Object: "+object);
	            }
            }
            outputDataObject.setData(CoreUIDataTypes.XML_DATA,xml);
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
        // Reached only when the object input is absent or null.
        throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
				"MISSING_DATA",
				new String[]{CoreUIDataTypes.OBJECT_DATA.getName()});
    }
}
