package com.ca.endevor.ui.views;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

/**
 * Base label provider of every package view column. Subclasses supply the cell text; this class
 * gives the rows of executing packages the current blinking color, which the content provider's
 * blinking timer advances through PackageViewColumns.blinkingIndex.
 */
public class PackageViewColumnProvider extends ColumnLabelProvider {

	@Override
	public Color getBackground(Object element) {
		// A package that is not executing keeps the table's own background.
		Connection conn = PackageViewController.getInstance().getConnection();
		if (conn != null && conn.isPackageExecuting((PackageViewElement) element)) {
			return PackageViewColumns.blinkingColors[PackageViewColumns.blinkingIndex];
		}
		return null;
	}
}
