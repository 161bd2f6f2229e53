package com.ca.endevor.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Layout set on a table so that its columns always fill its width: when the visible columns are
 * narrower than the table, the last visible column (in display order) is widened by the
 * difference, and that extra width is taken back before the next layout. Hidden columns (width 0)
 * are never touched, and columns wider than the table are left to the horizontal scroll bar.
 */
public class AutoResizeTableLayout extends Layout {

	private final Table table;
	/**
	 * Column widened by the last layout and by how much, or null.
	 */
	private TableColumn filler = null;
	private int fillerExtra = 0;

	public AutoResizeTableLayout(Table table) {
		this.table = table;
	}

	/**
	 * Preferred size: the columns side by side, with room for the header and every row.
	 */
	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		int width = wHint;
		if (width == SWT.DEFAULT) {
			width = 0;
			for (TableColumn column : table.getColumns()) {
				width += column.getWidth();
			}
		}
		int height = hHint;
		if (height == SWT.DEFAULT) {
			height = table.getHeaderHeight() + table.getItemCount() * table.getItemHeight();
		}
		return new Point(width, height);
	}

	/**
	 * Runs whenever the table is resized.
	 */
	@Override
	protected void layout(Composite composite, boolean flushCache) {
		int available = table.getClientArea().width;
		if (available <= 0) {
			return;
		}
		// Give back what the previous layout added, unless the user has since hidden that column
		// or made it narrower than the extra width.
		if (filler != null && !filler.isDisposed() && filler.getWidth() > fillerExtra) {
			filler.setWidth(filler.getWidth() - fillerExtra);
		}
		filler = null;
		fillerExtra = 0;

		int used = 0;
		TableColumn lastVisible = null;
		for (int index : table.getColumnOrder()) {
			TableColumn column = table.getColumn(index);
			if (column.getWidth() > 0) {
				used += column.getWidth();
				lastVisible = column;
			}
		}
		if (lastVisible != null && used < available) {
			fillerExtra = available - used;
			filler = lastVisible;
			filler.setWidth(filler.getWidth() + fillerExtra);
		}
	}
}
