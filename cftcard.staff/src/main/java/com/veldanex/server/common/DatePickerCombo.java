package com.veldanex.server.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A date field (yyyy-MM-dd, may be empty) with a button that opens a calendar to pick a day. The
 * text can be typed only without SWT.READ_ONLY.
 */
public class DatePickerCombo extends Composite {

	private Text text;

	private Button button;

	public DatePickerCombo(Composite parent, int style) {
		super(parent, style & SWT.BORDER);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		setLayout(layout);
		text = new Text(this, style & SWT.READ_ONLY);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		button = new Button(this, SWT.ARROW | SWT.DOWN);
		button.addListener(SWT.Selection, e -> openCalendar());
	}

	/**
	 * Opens the calendar under the field. Picking a day of the shown month (or a double click)
	 * writes it into the field and closes the calendar; leaving it closes it unchanged.
	 */
	private void openCalendar() {
		Shell popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		popup.setLayout(new FillLayout());
		DateTime calendar = new DateTime(popup, SWT.CALENDAR);
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(text.getText()));
			calendar.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		} catch (ParseException e) {
			// an empty or malformed text shows today
		}
		int[] shownMonth = { calendar.getYear(), calendar.getMonth() };
		// GTK reports setDate as a (deferred) selection too; only selections after opening count.
		boolean[] armed = { false };
		calendar.addListener(SWT.Selection, e -> {
			if (!armed[0]) {
				return;
			}
			if (calendar.getYear() == shownMonth[0] && calendar.getMonth() == shownMonth[1]) {
				pick(calendar, popup);
			} else {
				shownMonth[0] = calendar.getYear();
				shownMonth[1] = calendar.getMonth();
			}
		});
		calendar.addListener(SWT.DefaultSelection, e -> pick(calendar, popup));
		// Leaving the calendar for another window closes it unchanged.
		popup.addListener(SWT.Deactivate, e -> getDisplay().asyncExec(() -> {
			if (!popup.isDisposed()) {
				popup.close();
			}
		}));
		popup.pack();
		popup.setLocation(toDisplay(0, getSize().y));
		popup.open();
		calendar.setFocus();
		getDisplay().asyncExec(() -> armed[0] = true);
	}

	private void pick(DateTime calendar, Shell popup) {
		text.setText(String.format("%04d-%02d-%02d", calendar.getYear(), calendar.getMonth() + 1, calendar.getDay()));
		popup.close();
	}

	public String getText() {
		return text.getText();
	}

	public void setText(String value) {
		text.setText(value);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		text.setEnabled(enabled);
		button.setEnabled(enabled);
	}

	@Override
	public boolean forceFocus() {
		// Also reached while the widget is being disposed, after its text is gone.
		return text.isDisposed() ? super.forceFocus() : text.forceFocus();
	}
}
