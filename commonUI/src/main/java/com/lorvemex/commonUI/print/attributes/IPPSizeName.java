/*
 * Maps each supported paper size to the javax.print MediaSizeName constant of the same name, so a
 * caller can pick a size from a plain enum and add the returned value to a print request attribute
 * set. Each constant carries its own body overriding getPrintAttribute, and that body only returns
 * one static MediaSizeName value, so there is no shared state and no required call order. Through
 * PrintEnum these constants can be handled alongside Orientation and Quality as sources of
 * javax.print attributes.
 */
package com.lorvemex.commonUI.print.attributes;

import javax.print.attribute.standard.MediaSizeName;

/**
 * Constant names match the MediaSizeName field names one for one, so valueOf("ISO_A4") yields the
 * constant whose getPrintAttribute returns MediaSizeName.ISO_A4; renaming a constant breaks that
 * name-for-name match.
 */
public enum IPPSizeName implements PrintEnum {
	/**
	 * Because each constant has its own body, it is an anonymous subclass: getClass() on A returns
	 * that subclass rather than IPPSizeName, so code needing the enum type should use
	 * getDeclaringClass().
	 */
	A {

		@Override
		public MediaSizeName getPrintAttribute() {

			// A through E name the ANSI engineering sheet series: A is 8.5 by 11 inches, and each
			// next letter doubles the area, so B is 11 by 17 inches.
			return MediaSizeName.A;
		}
	},
	B {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.B;
		}
	},
	C {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.C;
		}
	},
	D {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.D;
		}
	},
	E {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.E;
		}
	},
	EXECUTIVE {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.EXECUTIVE;
		}
	},
	FOLIO {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.FOLIO;
		}
	},
	INVOICE {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.INVOICE;
		}
	},
	/**
	 * ISO_A0 to ISO_A10 follow ISO 216, starting from A0 at 841 by 1189 mm, with each size halving
	 * the previous one across its long side.
	 */
	ISO_A0 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_A0;
		}
	},
	ISO_A1 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_A1;
		}
	},
	ISO_A2 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_A2;
		}
	},
	ISO_A3 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_A3;
		}
	},
	ISO_A4 {
		@Override
		public MediaSizeName getPrintAttribute() {
			// Worked lookup:
			// MediaSize.getMediaSizeForName(MediaSizeName.ISO_A4).getX(MediaSize.MM) gives 210 and
			// getY gives 297.
			return MediaSizeName.ISO_A4;
		}
	},
	ISO_A5 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_A5;
		}
	},
	ISO_A6 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_A6;
		}
	},
	ISO_A7 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_A7;
		}
	},
	ISO_A8 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_A8;
		}
	},
	ISO_A9 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_A9;
		}
	},
	/**
	 * ISO_A10 comes after ISO_A9 rather than after ISO_A1, so declaration order follows size, not
	 * string sorting; values() and ordinal() reflect this order and shift if constants are
	 * inserted.
	 */
	ISO_A10 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_A10;
		}
	},
	ISO_B0 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_B0;
		}
	},
	ISO_B1 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_B1;
		}
	},
	ISO_B2 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_B2;
		}
	},
	ISO_B3 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_B3;
		}
	},
	ISO_B4 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_B4;
		}
	},
	ISO_B5 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_B5;
		}
	},
	ISO_B6 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_B6;
		}
	},
	ISO_B7 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_B7;
		}
	},
	ISO_B8 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_B8;
		}
	},
	ISO_B9 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_B9;
		}
	},
	ISO_B10 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_B10;
		}
	},
	/**
	 * ISO_C sizes are envelope formats matched to the A series; ISO_C4, at 229 by 324 mm, takes an
	 * unfolded A4 sheet.
	 */
	ISO_C0 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_C0;
		}
	},
	ISO_C1 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_C1;
		}
	},
	ISO_C2 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_C2;
		}
	},
	ISO_C3 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_C3;
		}
	},
	ISO_C4 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_C4;
		}
	},
	ISO_C5 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_C5;
		}
	},
	ISO_C6 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_C6;
		}
	},
	/**
	 * ISO_DESIGNATED_LONG is the 110 by 220 mm DL envelope, which holds an A4 sheet folded in
	 * three.
	 */
	ISO_DESIGNATED_LONG {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ISO_DESIGNATED_LONG;
		}
	},

	ITALY_ENVELOPE {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.ITALY_ENVELOPE;
		}
	},
	JAPANESE_DOUBLE_POSTCARD {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.JAPANESE_DOUBLE_POSTCARD;
		}
	},
	JAPANESE_POSTCARD {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.JAPANESE_POSTCARD;
		}
	},
	/**
	 * JIS B sizes are not the ISO B sizes: JIS_B4 is 257 by 364 mm while ISO_B4 is 250 by 353 mm,
	 * so choosing the wrong family changes the requested sheet.
	 */
	JIS_B0 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.JIS_B0;
		}
	},
	JIS_B1 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.JIS_B1;
		}
	},
	JIS_B2 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.JIS_B2;
		}
	},
	JIS_B3 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.JIS_B3;
		}
	},
	JIS_B4 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.JIS_B4;
		}
	},
	JIS_B5 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.JIS_B5;
		}
	},
	JIS_B6 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.JIS_B6;
		}
	},
	JIS_B7 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.JIS_B7;
		}
	},
	JIS_B8 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.JIS_B8;
		}
	},
	JIS_B9 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.JIS_B9;
		}
	},
	JIS_B10 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.JIS_B10;
		}
	},
	LEDGER {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.LEDGER;
		}
	},
	MONARCH_ENVELOPE {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.MONARCH_ENVELOPE;
		}
	},
	/**
	 * NA_ names that contain dimensions give them in inches, width first: NA_5X7 is a 5 by 7 inch
	 * sheet, and the NA_..._ENVELOPE constants are envelopes of the stated size.
	 */
	NA_5X7 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.NA_5X7;
		}
	},
	NA_6X9_ENVELOPE {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.NA_6X9_ENVELOPE;
		}
	},
	NA_7X9_ENVELOPE {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.NA_7X9_ENVELOPE;
		}
	},
	NA_8X10 {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.NA_8X10;
		}
	},
	NA_9X11_ENVELOPE {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.NA_9X11_ENVELOPE;
		}
	},
	NA_10X13_ENVELOPE {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.NA_10X13_ENVELOPE;
		}
	},
	NA_10X14_ENVELOPE {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.NA_10X14_ENVELOPE;
		}
	},
	NA_10X15_ENVELOPE {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.NA_10X15_ENVELOPE;
		}
	},
	NA_LEGAL {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.NA_LEGAL;
		}
	},
	/**
	 * NA_LETTER is 8.5 by 11 inches, the same sheet as A, but it is a separate MediaSizeName
	 * value, so the two are not equal as attributes.
	 */
	NA_LETTER {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.NA_LETTER;
		}
	},
	/**
	 * NA_NUMBER_ constants are North American commercial envelopes by number;
	 * NA_NUMBER_10_ENVELOPE is 4.125 by 9.5 inches.
	 */
	NA_NUMBER_9_ENVELOPE {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.NA_NUMBER_9_ENVELOPE;
		}
	},
	NA_NUMBER_10_ENVELOPE {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.NA_NUMBER_10_ENVELOPE;
		}
	},
	NA_NUMBER_11_ENVELOPE {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.NA_NUMBER_11_ENVELOPE;
		}
	},
	NA_NUMBER_12_ENVELOPE {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.NA_NUMBER_12_ENVELOPE;
		}
	},
	NA_NUMBER_14_ENVELOPE {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.NA_NUMBER_14_ENVELOPE;
		}
	},
	PERSONAL_ENVELOPE {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.PERSONAL_ENVELOPE;
		}
	},
	QUARTO {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.QUARTO;
		}
	},
	TABLOID {
		@Override
		public MediaSizeName getPrintAttribute() {
			return MediaSizeName.TABLOID;
		}
	};
       
        /**
         * Redeclaring PrintEnum's method as abstract with the narrower MediaSizeName return type
         * forces each constant to supply a body, and lets callers get a MediaSizeName without
         * casting from Attribute.
         */
        public abstract MediaSizeName getPrintAttribute();
}
