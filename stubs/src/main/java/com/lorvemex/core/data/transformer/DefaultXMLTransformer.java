/* Stand-in for the absent framework: an XSLT transform of XML, done with the JDK's XSLT processor. */
package com.lorvemex.core.data.transformer;

import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import com.lorvemex.core.data.transform.TransformFromURL;

public class DefaultXMLTransformer implements IDataTransformer
{
	private final TransformFromURL transform;
	private final Map<String, Object> parameters = new LinkedHashMap<>();

	public DefaultXMLTransformer(TransformFromURL transform)
	{
		this.transform = transform;
	}

	public void setParameter(String name, Object value)
	{
		parameters.put(name, value);
	}

	public void transform(Reader input, Writer output) throws DataTransformException
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance()
				.newTransformer(new StreamSource(transform.getURL().toExternalForm()));
			for (Map.Entry<String, Object> parameter : parameters.entrySet())
			{
				if (parameter.getValue() != null)
				{
					transformer.setParameter(parameter.getKey(), parameter.getValue());
				}
			}
			transformer.transform(new StreamSource(input), new StreamResult(output));
		}
		catch (TransformerException e)
		{
			throw new DataTransformException("Failed to transform with " + transform.getURL(), e);
		}
	}
}
