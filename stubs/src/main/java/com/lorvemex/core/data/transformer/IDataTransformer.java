/* Stand-in for the absent framework: transforms data from a reader to a writer. */
package com.lorvemex.core.data.transformer;

import java.io.Reader;
import java.io.Writer;

public interface IDataTransformer
{
	void setParameter(String name, Object value);

	void transform(Reader input, Writer output) throws DataTransformException;
}
