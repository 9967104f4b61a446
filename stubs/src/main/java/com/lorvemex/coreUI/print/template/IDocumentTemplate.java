/* Stand-in for the absent framework: a document template: text with ${...} expressions, pages divided by a
 * form feed. */
package com.lorvemex.coreUI.print.template;

public interface IDocumentTemplate extends java.io.Serializable
{
	String getTitle();

	String getPageDefinitionUrl();

	String getText();
}
