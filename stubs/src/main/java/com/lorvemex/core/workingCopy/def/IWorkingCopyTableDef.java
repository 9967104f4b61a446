/* Stand-in for the absent framework: the definition of a working-copy table. */
package com.lorvemex.core.workingCopy.def;

public interface IWorkingCopyTableDef extends java.io.Serializable
{
}
