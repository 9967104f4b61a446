/*
 * Turns the XML string input into an object and outputs it, using a supplied JAXBContext when one
 * is present and the shared XMLDeserializerUtil otherwise. With a context, the string is encoded
 * to UTF-8 bytes, read through a StAX stream reader and unmarshalled. A missing XML input is an
 * error, while a missing context only selects the other path.
 */
package com.lorvemex.commonUI.jaxb.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.utilities.XMLUtils;
import com.lorvemex.core.xml.XMLDeserializerUtil;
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

import java.io.ByteArrayInputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

@Inputs
(
	{
		@Input(name="lorvemex.coreUI.XML", type=String.class,required=true)
        , @Input(name=CreateJAXBContextAction.JAXB_CONTEXT_DATA_NAME, type=JAXBContext.class)
	}
)
@Outputs
(
	{
		@Output(name="lorvemex.coreUI.Object", type=Object.class)
	}
)
@Outcomes
(
	{
		"Success"
	}
)
public class JAXBDeserializeObjectAction implements IUIAction
{
	private static final long serialVersionUID = 1L;

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputDataObject, IApplicationProcessData outputDataObject)
	throws UIProcessException, ApplicationProcessException
    {
        if(inputDataObject.containsNotNullData(CoreUIDataTypes.XML_DATA))
        {
            String xml = (String)inputDataObject.getData(CoreUIDataTypes.XML_DATA);
            JAXBContext jaxbContext=null;
            if(inputDataObject.containsNotNullData(CreateJAXBContextAction.JAXB_CONTEXT_DATA))
            {
            	jaxbContext=(JAXBContext)inputDataObject.getData(CreateJAXBContextAction.JAXB_CONTEXT_DATA);
            }

            Object object=null;
            // A null context, whether absent or given as null, selects the fallback deserializer
            // below.
            if(jaxbContext!=null)
            {
            	try
            	{
            		Unmarshaller unmarshaller=jaxbContext.createUnmarshaller();
            		ByteArrayInputStream is=new ByteArrayInputStream(xml.getBytes("UTF-8"));
            		// Parse without DTDs or external entities
            		XMLInputFactory inputFactory=XMLInputFactory.newFactory();
            		// Both properties must be set before createXMLStreamReader, since the
            		// factory's settings at that moment govern the reader it returns.
            		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            		inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            		XMLStreamReader reader=inputFactory.createXMLStreamReader(is);
            		object=unmarshaller.unmarshal(reader);
            		// JAXB's unmarshal can return a JAXBElement around the value instead of the
            		// value itself; the result is passed through XMLUtils.unwrap before it is
            		// output.
            		object=XMLUtils.unwrap(object);
            	}
            	catch(Exception e)
            	{
            		// Any exception in this path, including an unsupported encoding name from
            		// getBytes or a parse error, is wrapped with the full XML text in its message.
            		throw new UIProcessException(e,"ErrorRunningAction","Error Deserialising XML '"+xml+"' using custom JAXB Context '"+jaxbContext+"'");
            	}
            }
            else
            {
            	try
	            {
            		// Only XMLParseException is caught and wrapped here; other exceptions from
            		// createFromXML pass up unchanged.
            		object=XMLDeserializerUtil.getInstance().createFromXML(xml);
	            }
	            catch(XMLParseException xpe)
	            {
	                throw new UIProcessException(xpe,"ErrorRunningAction","Error Deserialising XML: "+xml);
	            }
            }
            outputDataObject.setData(CoreUIDataTypes.OBJECT_DATA,object);
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
		// Reached only when the XML input is absent or null.
		throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
				"MISSING_DATA",
				new String[]{CoreUIDataTypes.XML_DATA.getName()});
    }
}
