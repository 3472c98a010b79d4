package org.eclipse.swt.widgets;

/**
 * One entry of a CMCombo: the value the code reads and the text the combo shows.
 */
public class ComboItem {

	private String value;

	private String text;

	public ComboItem(String value, String text) {
		this.value = value;
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public String getText() {
		return text;
	}
}
