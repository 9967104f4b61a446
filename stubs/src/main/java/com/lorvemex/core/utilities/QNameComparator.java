/* Stand-in for the absent framework: orders QNames by namespace, then local part. */
package com.lorvemex.core.utilities;

import java.util.Comparator;

import javax.xml.namespace.QName;

public class QNameComparator implements Comparator<QName>
{
	private boolean ignoreCase;

	public void setIgnoreCase(boolean ignoreCase)
	{
		this.ignoreCase = ignoreCase;
	}

	public int compare(QName a, QName b)
	{
		Comparator<String> text = ignoreCase ? String.CASE_INSENSITIVE_ORDER : Comparator.naturalOrder();
		int namespace = text.compare(a.getNamespaceURI(), b.getNamespaceURI());
		return namespace != 0 ? namespace : text.compare(a.getLocalPart(), b.getLocalPart());
	}
}
