package com.ca.endevor.ui.dialogs;

import static com.ca.endevor.ui.tests.ShellDriver.press;
import static com.ca.endevor.ui.tests.ShellDriver.texts;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.ConnectionList;
import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.model.IEndevorNode;
import com.ca.endevor.ui.tests.ShellDriver;
import com.ca.endevor.ui.tests.StandIn;
import com.ca.endevor.ui.views.ElementView;
import com.ca.endevor.ui.views.RepositoryTreeView;

public class SearchDialogTest {

	/**
	 * A search started on a stage of the repository view searches there and up the map; the
	 * element view lists what it found.
	 */
	@Test
	public void searchFromAStageListsTheElementsFoundInTheElementView() throws Exception {
		Connection conn = StandIn.connect("SRCHCONN1"); //$NON-NLS-1$
		try {
			// Called for its effect on the connection before the stage node is taken; the result
			// is not used.
			conn.getInventory();
			RepositoryTreeView repositories = ShellDriver.call(() -> (RepositoryTreeView) ShellDriver.showView("com.ca.endevor.repositoryView")); //$NON-NLS-1$
			ElementView elements = ShellDriver.call(() -> (ElementView) ShellDriver.showView("com.ca.endevor.elementView")); //$NON-NLS-1$
			ShellDriver.flushUi();
			IEndevorNode stage = StandIn.stage(conn);
			IEndevorNode selected = stage;
			// Registered before the dialog opens, because open blocks on the UI thread until the
			// answer closes it.
			CompletableFuture<Void> searched = ShellDriver.answer(SearchDialog.class, shell -> {
				List<Text> fields = texts(shell);
				// The element pattern goes into the dialog's last text field.
				fields.get(fields.size() - 1).setText("APP*"); //$NON-NLS-1$
				press(shell, IDialogConstants.OK_LABEL);
			});
			StandIn.ui(() -> {
				// The viewer's selection is the stage the search starts from.
				repositories.getViewer().setSelection(new StructuredSelection(selected), true);
				new SearchDialog(repositories.getSite().getShell(), repositories, false).open();
			});
			ShellDriver.await(searched);
			// Waits for the job that fills the element view with the results, and for its posted
			// UI work.
			ShellDriver.join("ProjectMapRetrieveJobEndevorSearchResults"); //$NON-NLS-1$

			StandIn.ui(() -> {
				// A TreeSet sorts the rows, so the check does not depend on the table's order.
				TreeSet<String> found = new TreeSet<String>();
				for (TableItem item : elements.getViewer().getTable().getItems()) {
					ElementViewElement element = (ElementViewElement) item.getData();
					found.add(element.getFull_element_name() + "@" + element.getEnv_name() + "/" + element.getStg_id()); //$NON-NLS-1$ //$NON-NLS-2$
				}
				// APPGM01 is expected twice, at DEV/1 and at QA/P, which shows the search reaching
				// beyond the selected stage.
				assertEquals("[APPGM01@DEV/1, APPGM01@QA/P, APPGM02@DEV/1]", found.toString()); //$NON-NLS-1$
			});
		} finally {
			// Removed in finally so that a failing search does not leave the connection behind.
			ConnectionList.getInstance().removeConnection("SRCHCONN1"); //$NON-NLS-1$
		}
	}
}
