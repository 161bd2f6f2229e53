/*
 * Opens the column-set dialog for the package view found in the active part. The dialog uses the
 * active workbench window's shell and offers the package view defaults from ViewColumn.
 */
package com.ca.endevor.ui.actions;

import com.ca.endevor.ui.dialogs.ColumnSetDialog;
import com.ca.endevor.ui.views.PackageView;
import com.ca.endevor.ui.views.ViewColumn;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class PackageViewPreferencesHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Shell shell = activeWindow.getShell();
		IWorkbenchPart wbp = HandlerUtil.getActivePart(event);
		// The active part is adapted to PackageView, so the dialog edits that view instance's
		// columns.
		PackageView pkgv = (PackageView)wbp.getAdapter(PackageView.class);
		ColumnSetDialog dialog =  new ColumnSetDialog(shell, pkgv, ViewColumn.packageViewdefaults());
		dialog.open();
		return null;
	}

}
