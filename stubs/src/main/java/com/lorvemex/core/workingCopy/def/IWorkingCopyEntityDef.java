/* Stand-in for the absent framework: the definition of an entity in a working-copy table. */
package com.lorvemex.core.workingCopy.def;

public interface IWorkingCopyEntityDef extends java.io.Serializable
{
}
