package com.lorvemex.commonUI.print.attributes;

import javax.print.attribute.standard.OrientationRequested;

/**
 * An enumeration for printer orientation. This is used to indicate if the
 * printer should print in a rotated landscape mode, or in a normal portrait
 * mode
 * 
 */
public enum Orientation implements PrintEnum{
	/**
	 * Portrait mode
	 */
	PORTRAIT {
		@Override
		public OrientationRequested getPrintAttribute() {
			return OrientationRequested.PORTRAIT;
		}
	},
	/**
	 * Landscape mode
	 */
	LANDSCAPE {
		@Override
		public OrientationRequested getPrintAttribute() {
			return OrientationRequested.LANDSCAPE;
		}
	},
	/**
	 * Reverse landscape mode
	 */
	REVERSE_LANDSCAPE {
		@Override
		public OrientationRequested getPrintAttribute() {
			return OrientationRequested.REVERSE_LANDSCAPE;
		}
	},
	/**
	 * Reverse portrait mode
	 */
	REVERSE_PORTRAIT {
		@Override
		public OrientationRequested getPrintAttribute() {
			return OrientationRequested.REVERSE_PORTRAIT;
		}
	};
        
        /**
         * Narrows PrintEnum's return type to OrientationRequested, so callers can add the result
         * to a print request attribute set without casting. It also exposes the method outside the
         * package.
         */
        public abstract OrientationRequested getPrintAttribute();
}
