/*
 * Maps the first character of a string to one upper-case letter. Lower-case ASCII letters are
 * upper-cased and upper-case ones are kept. Digits are looked up in digitalTable. Any other
 * character is encoded as GB2312, and its two-byte value is placed in one of the ascending ranges
 * in table; the index of that range picks the letter from alphatable. Values that fall in no range
 * give '*'.
 */
package com.fenrotor.core.util;

public class StringFirstLetter {

	public static char getFirstLetter(String src)
 {
		// Only charAt(0) is converted. A string that DataTypeUtils.isEmpty accepts gives '*'
		// without any lookup.
		return DataTypeUtils.isEmpty(src) ? '*' : char2Alpha(src.charAt(0));
	}

	private static final char[] alphatable =
			new char[]
 { 'A', 'B', 'C', 'D', 'E',
					'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
					'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	/**
	 * The 27 bounds are ascending. Entry i is the lower bound for alphatable[i], and entry 26
	 * serves only as the upper bound of the last range. When neighbouring bounds are equal (47614
	 * twice, 52218 three times), only the first of them can ever match, because match gives it the
	 * whole run's range.
	 */
	private static final int[] table =
			new int[]
 { 45217, 45253, 45761, 46318, 46826,
					47010, 47297, 47614, 47614, 48119, 49062, 49324,
					49896, 50371, 50614, 50622, 50906, 51387, 51446,
					52218, 52218, 52218, 52698, 52980, 53689, 54481,
					55289 };

	private static final char[] digitalTable = new char[] {
		'L', 'Y', 'E', 'S', 'S', 'W', 'L', 'Q', 'B', 'J'
	};

	private static char char2Alpha(char ch) {
		if (ch >= 'a' && ch <= 'z') {
			return (char)(ch - 'a' + 'A');
		} else if (ch >= 'A' && ch <= 'Z') {
			return ch;
		} else if (ch >= '0' && ch <= '9') {
			return digitalTable[ch-'0'];
		} else {
			int gb = gbValue(ch);


			// gbValue returns 0 for single-byte encodings and 42 on failure. Both are below
			// table[0], so those characters fall through to '*'.
			if (gb >= table[0]) {
				for (int i = 0; i < 26; i++) {
					if (match(i, gb)) {
						if (i >= 26) {
                            return '*';
						} else {
							return alphatable[i];
						}
					}
				}
			}
			return '*';
		}
	}

	@SuppressWarnings("unused")
	private static String string2Alpha(String chinese) {
		String pyStr = "";
		try {
            for (int i = 0; i < chinese.length(); i++) {
                pyStr += char2Alpha(chinese.charAt(i));
            }
        } catch (Exception e) {
            return " ";
        }
		return pyStr;
	}

	// checks whether gb lies in the range that starts at table[i]
	private static boolean match(int i, int gb) {
		if (gb < table[i])
			return false;
		// Skipping entries equal to table[i] lets a run of duplicate bounds share one range, which
		// ends at the next larger bound. For example, i=7 with 47614 skips index 8 and tests gb <
		// 48119.
		int j = i + 1;
		while (j < 26 && (table[j] == table[i])) {
			j++;
		}

		// The upper bound is exclusive, except when the run reaches index 26; table[26] is then
		// inclusive. So gb 45253 fails for A (45253 < 45253 is false) and matches B.
		return j != 26 ? (gb < table[j]) : (gb <= table[j]);
	}

	// combines the first two bytes of the character's GB2312 encoding into one value
	private static int gbValue(char ch) {
		String str = new String();
		str += ch;
		int gb;
		try {
			byte[] bytes = str.getBytes("GB2312");

			// Characters that GB2312 encodes in one byte, such as ASCII, yield 0.
			if (bytes.length < 2) {
				return 0;
			} else {
				// The masks keep both bytes unsigned. For example, bytes 0xD6 and 0xD0 give
				// 0xD6D0, which is 54992.
				gb = (bytes[0] << 8 & 0xff00) + (bytes[1] & 0xff);
				return gb;
			}
		} catch (Exception e) {
			// getBytes throws if the charset name is unsupported.
			return 42;
		}
	}

}
