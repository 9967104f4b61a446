package com.lorvemex.commonUI.print.attributes;

import javax.print.attribute.Size2DSyntax;

public enum MediaUnit {
	INCH {

		@Override
		public int getUnits() {
			// 25400 micrometres per inch, e.g. 50800 divided by this gives 2.
			return Size2DSyntax.INCH;
		}
	},
	MM {
		@Override
		public int getUnits() {
			return Size2DSyntax.MM;
		}
	},
	CHARACTER {
		@Override
		public int getUnits() {
			// Not a micrometre scale, so do not divide by it.
			return 0;
		}
	};

	/**
	 * Returns the number of units in the given media unit based on a
	 * micrometer scale.
	 * 
	 * @return The units
	 */
	public abstract int getUnits();

}
