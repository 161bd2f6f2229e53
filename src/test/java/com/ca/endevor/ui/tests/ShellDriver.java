package com.ca.endevor.ui.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import com.ca.endevor.ui.dialogs.CredentialsDialog;

/**
 * Drives the plug-in's dialogs from a test: answers a modal dialog when it opens, presses buttons,
 * finds text fields, opens views and waits for jobs and for what they post to the UI thread.
 */
public final class ShellDriver {

	private ShellDriver() {
	}

	/**
	 * Waits in the background (up to 30 s) for a visible shell of a JFace window of the given type
	 * and runs answer on it on the UI thread; the answer must close the dialog. The future fails
	 * when no such shell opens, the answer fails or the dialog stays open; the shell is closed
	 * then, since a dialog left open holds up whatever waits for it (the workbench only logs what
	 * a button's listener throws).
	 */
	public static CompletableFuture<Void> answer(Class<?> window, Consumer<Shell> answer) {
		return find(window, shell -> {
			try {
				answer.accept(shell);
				if (!shell.isDisposed()) {
					throw new IllegalStateException(window.getSimpleName() + " stayed open"); //$NON-NLS-1$
				}
			} catch (RuntimeException | Error e) {
				if (!shell.isDisposed()) {
					shell.close();
				}
				throw e;
			}
		});
	}

	/**
	 * Waits (up to 30 s) for a visible shell of a JFace window of the given type and returns it,
	 * left open.
	 */
	public static Shell waitFor(Class<?> window) throws Exception {
		Shell[] found = new Shell[1];
		await(find(window, shell -> found[0] = shell));
		return found[0];
	}

	private static CompletableFuture<Void> find(Class<?> window, Consumer<Shell> action) {
		return CompletableFuture.runAsync(() -> {
			long end = System.currentTimeMillis() + 30000;
			boolean[] done = new boolean[1];
			while (!done[0]) {
				if (System.currentTimeMillis() > end) {
					throw new IllegalStateException("no " + window.getSimpleName() + " opened"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				StandIn.ui(() -> {
					for (Shell shell : Display.getDefault().getShells()) {
						if (!done[0] && window.isInstance(shell.getData()) && shell.isVisible()) {
							done[0] = true;
							action.accept(shell);
						}
					}
				});
				sleep(100);
			}
		});
	}

	/**
	 * Answers the next credentials dialog with the user, the password and the save choice.
	 */
	public static CompletableFuture<Void> answerCredentials(String user, String password, boolean save) {
		return answer(CredentialsDialog.class, shell -> {
			// the editable fields: user ID and password (the title area's message is read-only)
			List<Text> texts = new ArrayList<Text>();
			for (Text text : texts(shell)) {
				if (text.getEditable()) {
					texts.add(text);
				}
			}
			texts.get(0).setText(user);
			texts.get(1).setText(password);
			for (Button button : controls(shell, Button.class)) {
				if ((button.getStyle() & SWT.CHECK) != 0) {
					button.setSelection(save);
				}
			}
			press(shell, shell.getDefaultButton().getText());
		});
	}

	public static void await(CompletableFuture<Void> answered) throws Exception {
		answered.get(30, TimeUnit.SECONDS);
	}

	/**
	 * Presses the enabled button whose label, without its mnemonic, is label.
	 */
	public static void press(Composite parent, String label) {
		for (Button button : controls(parent, Button.class)) {
			if (button.getText().replace("&", "").equals(label.replace("&", ""))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				if (!button.isEnabled()) {
					throw new IllegalStateException(label + " is disabled"); //$NON-NLS-1$
				}
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new IllegalStateException("no button " + label); //$NON-NLS-1$
	}

	public static List<Text> texts(Composite parent) {
		return controls(parent, Text.class);
	}

	/**
	 * The controls of the type under parent, depth first in creation order.
	 */
	public static <T extends Control> List<T> controls(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(controls((Composite) child, type));
			}
		}
		return found;
	}

	/**
	 * Runs call on the UI thread and returns its result.
	 */
	public static <T> T call(Callable<T> call) {
		List<T> result = new ArrayList<T>();
		StandIn.ui(() -> {
			try {
				result.add(call.call());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return result.get(0);
	}

	public static IViewPart showView(String id) throws PartInitException {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(id);
	}

	/**
	 * Waits for the jobs of the family, then for what they and their listeners posted to the UI
	 * thread.
	 */
	public static void join(String family) throws InterruptedException {
		Job.getJobManager().join(family, null);
		flushUi();
	}

	/**
	 * Waits until the UI thread has run what was posted to it so far, and what that posted in turn
	 * (three rounds). Posted with asyncExec, which keeps the order, where the workbench may run a
	 * syncExec ahead of waiting runnables.
	 */
	public static void flushUi() throws InterruptedException {
		for (int i = 0; i < 3; i++) {
			CountDownLatch done = new CountDownLatch(1);
			Display.getDefault().asyncExec(done::countDown);
			done.await(30, TimeUnit.SECONDS);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
