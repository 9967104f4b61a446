/* Stand-in for the absent framework: the base of window (page) definitions, read from XML with JAXB. */
package com.lorvemex.coreUI.pageDefinition;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public abstract class WindowDefinition implements IWindowDefinition
{
	private static final long serialVersionUID = 1L;
}
