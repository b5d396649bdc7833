/*
 * Validates 18-character identity numbers with a weighted mod-11 check digit; a 15-character
 * number is first widened by inserting "19" at index 6 and then given a computed last digit.
 */
package cn.alrovan.utils;

public class IdCardValidator {

	/**
	 * 加权因子
	 */
	final int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4,
			2, 1 };
	/**
	 * 校验码 0 1 2 3 4 5 6 7 8 9 10 对应值为 1 0 X 9 8 7 6 5 4 3 2
	 */
	final int[] checkCodes = { 1, 0, 88, 9, 8, 7, 6, 5, 4, 3, 2 };
	/**
	 * Scratch array reused by every computeCheckDigit call, so calls on one instance must not
	 * overlap across threads.
	 */
	private int[] digits = new int[18];
	public IdCardValidator() {
	}

	public boolean isValid(String Id) {
		Id = Id.toUpperCase();
		try {
			if (Id.length() == 15) {
				// A 15-character input gets its own computed digit appended, so it passes whenever
				// all its characters are digits.
				Id = this.expandToEighteen(Id);
				Id = Id + this.computeCheckDigit(Id);
			}
			if (Id.length() != 18) {
				return false;
			}
			final String suffixPart = Id.substring(17, 18);
			final String checkCode = this.computeCheckDigit(Id);
			return suffixPart.equals(checkCode);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 15位身份证扩充到18位 19xx.
	 */
	public String expandToEighteen(String Id) {
		StringBuffer expandedId = new StringBuffer(Id);
		expandedId.insert(6, "19");
		return expandedId.toString();
	}

	public String computeCheckDigit(String Id) {
		if (Id.length() == 18) {
			Id = Id.substring(0, 17);
		}
		int remainder = 0;
		if (Id.length() == 17) {
			for (int i = 0; i < 17; i++) {
				final String one = Id.substring(i, i + 1);
				// A non-digit throws NumberFormatException, which isValid turns into false.
				digits[i] = Integer.valueOf(one);
			}
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (weights[i] * digits[i]);
			}
			// Example: "10000000000000000" sums to 7, remainder 7, table entry 5, so the result is
			// "5". Remainder 2 returns "X" directly, and lengths other than 17 or 18 leave
			// remainder 0 and give "1".
			remainder = sum % 11;
		}
		return (remainder == 2) ? "X" : String.valueOf(checkCodes[remainder]);
	}

}
