/*
 * Maps three quality choices to the PrintQuality values added to a print request; the constants
 * are declared DRAFT, HIGH, NORMAL, so ordinal order does not rank quality.
 */
package com.lorvemex.commonUI.print.attributes;

import javax.print.attribute.standard.PrintQuality;

/**
 * A representation of print quality
 * 
 * 
 */
public enum Quality implements PrintEnum{
        DRAFT {
                @Override
                public PrintQuality getPrintAttribute() {
                        return PrintQuality.DRAFT;
                }
        },
        HIGH {
                @Override
                public PrintQuality getPrintAttribute() {
                        return PrintQuality.HIGH;
                }
        },
        NORMAL {
                @Override
                public PrintQuality getPrintAttribute() {
                        return PrintQuality.NORMAL;
                }
        };
   /**
    * Narrows PrintEnum's return type to PrintQuality, so callers need no cast.
    */
   public abstract PrintQuality getPrintAttribute();
}
