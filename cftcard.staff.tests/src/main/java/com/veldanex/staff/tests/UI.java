package com.veldanex.staff.tests;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/** Drives the plug-in as a user would: commands, clicks, and the blocking dialogs they open. */
public class UI {

	/** The texts of the message boxes answered during the last run, in order. */
	public static final List<String> messages = new ArrayList<String>();

	private static final List<Shell> handled = new ArrayList<Shell>();

	/**
	 * Runs the action in the UI thread. Each other window that opens meanwhile goes to the next step,
	 * and is closed after it if the step left it open; message boxes are answered with OK and their
	 * text kept in messages. A window left without a step is closed and fails the run, and so does a
	 * failing step, once the action has returned.
	 */
	@SafeVarargs
	public static void run(Runnable action, Consumer<Window>... steps) {
		messages.clear();
		final Deque<Consumer<Window>> queue = new ArrayDeque<Consumer<Window>>(Arrays.asList(steps));
		final boolean[] done = { false };
		final Throwable[] failure = { null };
		final Display display = Display.getCurrent();
		display.timerExec(30, new Runnable() {
			public void run() {
				if (done[0]) {
					return;
				}
				display.timerExec(30, this);
				for (Shell shell : display.getShells()) {
					if (!shell.isVisible() || !(shell.getData() instanceof Window) || handled.contains(shell)) {
						continue;
					}
					handled.add(shell);
					Window window = (Window) shell.getData();
					if (window instanceof MessageDialog) {
						messages.add(messageOf(shell));
						window.close();
					} else {
						try {
							if (queue.isEmpty()) {
								throw new AssertionError("unexpected window: " + shell.getText());
							}
							queue.poll().accept(window);
						} catch (Throwable t) {
							failure[0] = failure[0] == null ? t : failure[0];
						}
						if (window.getShell() != null) {
							window.close();
						}
					}
				}
			}
		});
		try {
			action.run();
			while (display.readAndDispatch()) {
			}
		} finally {
			done[0] = true;
		}
		if (failure[0] instanceof Error) {
			throw (Error) failure[0];
		} else if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}

	private static String messageOf(Shell shell) {
		for (Label label : all(shell, Label.class)) {
			if (label.getImage() == null && label.getText().length() > 0) {
				return label.getText();
			}
		}
		return "";
	}

	/** Runs a command of the plug-in's plugin.xml as its menu entry does. */
	public static void execute(String commandId) {
		try {
			PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static IViewPart view(Class<?> viewClass) {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(viewClass.getName());
	}

	/** A field of the object or of its superclasses, by name. */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** Every control of that type below the root, in creation order. */
	public static <T extends Control> List<T> all(Composite root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : root.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(all((Composite) child, type));
			}
		}
		return found;
	}

	public static <T extends Control> T nth(Window window, Class<T> type, int index) {
		return all(window.getShell(), type).get(index);
	}

	/** A left click on the control: mouse down, mouse up, selection. */
	public static void click(Control control) {
		Event event = new Event();
		event.button = 1;
		control.notifyListeners(SWT.MouseDown, event);
		control.notifyListeners(SWT.MouseUp, event);
		control.notifyListeners(SWT.Selection, new Event());
	}

	/** Clicks the button with that text in the window. */
	public static void press(Window window, String text) {
		for (Button button : all(window.getShell(), Button.class)) {
			if (text.equals(button.getText())) {
				click(button);
				return;
			}
		}
		throw new IllegalArgumentException(text);
	}

	/** Checks exactly the rows whose column text is one of the given texts. */
	public static void check(Table table, int column, String... texts) {
		List<String> wanted = Arrays.asList(texts);
		for (TableItem item : table.getItems()) {
			item.setChecked(wanted.contains(item.getText(column)));
		}
	}

	/** The texts of one column, row by row. */
	public static List<String> column(Table table, int column) {
		List<String> texts = new ArrayList<String>();
		for (TableItem item : table.getItems()) {
			texts.add(item.getText(column));
		}
		return texts;
	}
}
