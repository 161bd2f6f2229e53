package com.ca.endevor.ui.views.providers;

import com.ca.endevor.ui.logview.StatusAdapter;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Labels of the log view table. Column 1 shows the severity (icon and text) and column 2 the
 * message, the same columns LogSorter sorts; other columns stay empty.
 */
public class LogViewLabelProvider extends LabelProvider implements ITableLabelProvider {

	public String getColumnText(Object obj, int index) {
		if (obj instanceof StatusAdapter) {
			StatusAdapter adapter = (StatusAdapter) obj;
			if (index == 1) {
				return adapter.getSeverityText();
			}
			if (index == 2) {
				return adapter.getStatus().getMessage();
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * The severity icons are the workbench's shared error, warning and info images; OK and
	 * cancel statuses have no icon.
	 */
	public Image getColumnImage(Object obj, int index) {
		if (index != 1 || !(obj instanceof StatusAdapter)) {
			return null;
		}
		String key;
		switch (((StatusAdapter) obj).getStatus().getSeverity()) {
			case IStatus.ERROR:
				key = ISharedImages.IMG_OBJS_ERROR_TSK;
				break;
			case IStatus.WARNING:
				key = ISharedImages.IMG_OBJS_WARN_TSK;
				break;
			case IStatus.INFO:
				key = ISharedImages.IMG_OBJS_INFO_TSK;
				break;
			default:
				return null;
		}
		return PlatformUI.getWorkbench().getSharedImages().getImage(key);
	}
}
