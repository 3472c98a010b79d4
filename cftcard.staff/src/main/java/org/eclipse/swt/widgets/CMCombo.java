package org.eclipse.swt.widgets;

import java.util.Objects;

/**
 * A combo whose entries are ComboItems; entry i of the combo is items[i].
 */
public class CMCombo extends Combo {

	private ComboItem[] items;

	public CMCombo(Composite parent, int style, ComboItem[] items, boolean selectFirst) {
		super(parent, style);
		changeItems(items);
		if (selectFirst && items.length > 0) {
			select(0);
		}
	}

	/**
	 * The selected item, or an item with empty value and text when nothing is selected.
	 */
	public ComboItem getComboItem() {
		int index = getSelectionIndex();
		if (index < 0) {
			return new ComboItem("", "");
		}
		return items[index];
	}

	public void changeItems(ComboItem[] items) {
		this.items = items;
		String[] texts = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			texts[i] = items[i].getText();
		}
		setItems(texts);
	}

	/**
	 * Selects the item with this value; nothing is selected when no item has it.
	 */
	public void selectValue(String value) {
		deselectAll();
		for (int i = 0; i < items.length; i++) {
			if (Objects.equals(items[i].getValue(), value)) {
				select(i);
				return;
			}
		}
	}
}
