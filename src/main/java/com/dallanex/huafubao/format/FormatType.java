/*
 * Each constant holds its field's maximum length, spaces included, and the indexes where spaces
 * go; CARD fits 19 digits in 23 characters.
 */
package com.dallanex.huafubao.format;

/**
 * 输入格式：银行卡号每四位一个空格，手机号 "138 1234 5678"
 */
public enum FormatType {
	CARD(23, 4, 9, 14, 19),
	PHONE(13, 3, 8);

	private final int maxLength;

	/** formatText插入空格的位置 */
	public final int[] cursorPositions;

	FormatType(int maxLength, int... cursorPositions) {
		this.maxLength = maxLength;
		this.cursorPositions = cursorPositions;
	}

	public int getMaxLength() {
		return maxLength;
	}
}
