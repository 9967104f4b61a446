/*
 * Package-private contract by which each settings enum supplies its javax.print Attribute.
 */
package com.lorvemex.commonUI.print.attributes;

import javax.print.attribute.Attribute;

interface PrintEnum {
	public Attribute getPrintAttribute();
}
