/* Stand-in for the absent framework: a point-of-sale device. */
package com.lorvemex.coreUI.peripherals.cashAcceptor;

public interface ICashAcceptor
{
}
