package org.eclipse.swt.widgets;

import java.math.BigDecimal;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.swt.SWT;

/**
 * A table column. The "全选" column checks all rows on a header click (unchecks them when all are
 * checked); a column given a property sorts the rows by its shown text on a header click.
 */
public class CMTableColumn extends TableColumn {

	public CMTableColumn(Table table, int style, int align, boolean resizable, int width, String text) {
		super(table, style);
		setAlignment(align);
		setResizable(resizable);
		setWidth(width);
		setText(text);
		if ("全选".equals(text)) {
			addListener(SWT.Selection, e -> checkAll());
		}
	}

	public CMTableColumn(Table table, int style, int align, boolean resizable, int width, String text,
			Object po, String property, Object view) {
		this(table, style, align, resizable, width, text);
		if (property != null) {
			addListener(SWT.Selection, e -> sort());
		}
	}

	private void checkAll() {
		TableItem[] items = getParent().getItems();
		boolean allChecked = true;
		for (TableItem item : items) {
			allChecked &= item.getChecked();
		}
		for (TableItem item : items) {
			item.setChecked(!allChecked);
		}
	}

	/**
	 * Sorts the rows by this column's text, as numbers when both texts are numbers, and writes the
	 * texts, data and check states back in that order. Each click flips the direction.
	 */
	private void sort() {
		Table table = getParent();
		int index = table.indexOf(this);
		int direction = table.getSortColumn() == this && table.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP;
		TableItem[] items = table.getItems();
		int columnCount = table.getColumnCount();
		Object[][] rows = new Object[items.length][];
		for (int i = 0; i < items.length; i++) {
			String[] texts = new String[columnCount];
			for (int j = 0; j < columnCount; j++) {
				texts[j] = items[i].getText(j);
			}
			rows[i] = new Object[] { texts, items[i].getData(), items[i].getChecked() };
		}
		Collator collator = Collator.getInstance();
		Comparator<Object[]> comparator = (a, b) -> {
			String x = ((String[]) a[0])[index];
			String y = ((String[]) b[0])[index];
			BigDecimal nx = toNumber(x), ny = toNumber(y);
			return nx != null && ny != null ? nx.compareTo(ny) : collator.compare(x, y);
		};
		Arrays.sort(rows, direction == SWT.UP ? comparator : comparator.reversed());
		for (int i = 0; i < items.length; i++) {
			items[i].setText((String[]) rows[i][0]);
			items[i].setData(rows[i][1]);
			items[i].setChecked((Boolean) rows[i][2]);
		}
		table.setSortColumn(this);
		table.setSortDirection(direction);
	}

	private static BigDecimal toNumber(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
