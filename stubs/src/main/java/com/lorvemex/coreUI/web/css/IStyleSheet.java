/* Stand-in for the absent framework: a stylesheet that a web view applies. */
package com.lorvemex.coreUI.web.css;

public interface IStyleSheet extends java.io.Serializable
{
}
