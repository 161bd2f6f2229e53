/*
 * Builds the columns of the package table and supplies the text each column shows. createColumns
 * walks the descriptors from ViewColumn.packageViewdefaults() in order, using a running index. For
 * each descriptor, createTableViewerColumn makes a column with its title, width, tooltip and
 * header listener, and an anonymous PackageViewColumnProvider is then attached to read one field
 * of each PackageViewElement. Because descriptors and providers are paired only by position, the
 * n-th provider must belong to the n-th descriptor. One shared instance comes from getInstance,
 * alongside a static palette and index for a blinking effect.
 */
package com.ca.endevor.ui.views;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;

import org.eclipse.jface.resource.ColorDescriptor;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

public class PackageViewColumns {
	/**
	 * Created lazily by getInstance and kept for the life of the class.
	 */
	private static PackageViewColumns instance = null;
	// create a set of colors for blinking effect
	static final Color[] blinkingColors = { ColorDescriptor.createFrom(new RGB(255, 255, 255)).createColor(PlatformUI.getWorkbench().getDisplay()),
		ColorDescriptor.createFrom(new RGB(219, 241, 255)).createColor(PlatformUI.getWorkbench().getDisplay()),
		ColorDescriptor.createFrom(new RGB(194, 232, 255)).createColor(PlatformUI.getWorkbench().getDisplay()),
		ColorDescriptor.createFrom(new RGB(168, 222, 255)).createColor(PlatformUI.getWorkbench().getDisplay()),
		ColorDescriptor.createFrom(new RGB(145, 212, 255)).createColor(PlatformUI.getWorkbench().getDisplay()), 
		ColorDescriptor.createFrom(new RGB(168, 222, 255)).createColor(PlatformUI.getWorkbench().getDisplay()),
		ColorDescriptor.createFrom(new RGB(194, 232, 255)).createColor(PlatformUI.getWorkbench().getDisplay()),
		ColorDescriptor.createFrom(new RGB(219, 241, 255)).createColor(PlatformUI.getWorkbench().getDisplay()) };

	/**
	 * The palette has eight entries. It runs from white through four deepening light blues,
	 * peaking at the fifth entry, then back through the same blues. Stepping an index modulo this
	 * count therefore fades in and out smoothly. All colors are created on the workbench display
	 * when the class is loaded, so the workbench must already be running at that point.
	 */
	public static final int NUMBER_OF_BLINK_COLORS = blinkingColors.length;

	/**
	 * Index into blinkingColors, starting at the white entry. Anyone advancing it must keep it
	 * within 0 to NUMBER_OF_BLINK_COLORS - 1, or the array lookup fails.
	 */
	public static int blinkingIndex = 0;

	/**
	 * Synchronized so two threads making the first call at once cannot each create and store a
	 * separate instance.
	 */
	public static synchronized PackageViewColumns getInstance() {
		if ( instance == null ) {
			instance = new PackageViewColumns();
		}
		return instance;
	}

	/**
	 * Each call appends a new column to the view's table, so the order of calls fixes the column's
	 * index in the table. That index is the position the label provider and the header listener
	 * refer to.
	 */
	private TableViewerColumn createTableViewerColumn(PackageView view, ViewColumn column) {
		
		// Alignment comes from the descriptor and cannot be changed on an existing SWT column, so
		// it must be right at creation.
		TableViewerColumn viewColumn = new TableViewerColumn(view.getViewer(), column.getAlignment());

		TableColumn tableColumn = viewColumn.getColumn();
		tableColumn.setText(column.getColumnName());
		tableColumn.setWidth(column.getColumnWidth());
		tableColumn.setToolTipText(column.getColumnTooltip());
		// A hidden column is not removed. It is squeezed to width 0 and locked against resizing,
		// so every later column keeps its index and stays paired with its descriptor and provider.
		// The width set just above is overwritten in this case.
		if (!column.isVisibility()) {
			tableColumn.setResizable(false);
			tableColumn.setWidth(0);
		}
		// Letting the user drag columns changes only the display order. The creation index used by
		// the providers and listeners stays the same.
		tableColumn.setMoveable(true);
		// The view builds the header listener from the SWT column and the descriptor's own index,
		// not the creation position. The two agree only while the descriptors are listed in index
		// order.
		tableColumn.addSelectionListener(view.getSelectionAdapter(tableColumn, column.getIndex()));
		
		return viewColumn;
	}
	
	/**
	 * Must run once per view. A second call would append a second full set of columns. It creates
	 * 49 columns, one per columns[i++]. If packageViewdefaults returns fewer than 49 descriptors,
	 * an ArrayIndexOutOfBoundsException is thrown. If it returns more, the extra descriptors get
	 * no column. Adding a column means inserting its descriptor and its provider block at the same
	 * position.
	 */
	public void createColumns( PackageView view ) {
		ViewColumn[] columns = ViewColumn.packageViewdefaults();
		// Running position in the descriptor array. Each createTableViewerColumn call below
		// consumes the next descriptor.
		int i=0;
		// The first column is a marker and not a field of the element.
		TableViewerColumn col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() { 
			public String getText(Object element) {
				// Every provider casts the row object, so the viewer's content must supply only
				// PackageViewElement rows, or a ClassCastException is raised while painting.
				PackageViewElement pkg = (PackageViewElement) element;
				PackageViewController pvc = PackageViewController.getInstance();
				// Shows "+" when the current connection's package list reports local SCL for this
				// package id. It shows an empty cell when there is no controller or no connection,
				// so rows can be painted before any connection exists.
				if (pvc != null && pvc.getConnection() != null) {
					Connection conn = pvc.getConnection();
					if (conn.getPackageList().hasLocalSCL(pkg.getPkgId()))
						return "+";
					else
						return "";
				} else
					return "";
			}
		});
		
		// From here on, each provider returns one getter's value unchanged, with no formatting or
		// null handling. What the cell shows is exactly what the element holds.
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() { 
			public String getText(Object element) {
				PackageViewElement pkg = (PackageViewElement) element;
				return pkg.getPkgId();
			}
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getSiteId();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getDescription();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getPkgType();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getShrOpt();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getBackoutFlag();
		    }
		});
		
		// The window start and end dates are shown as the strings the element stores, so the text
		// is not sorted by date.
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getWindowStartDate();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getWindowEndDate();
		    }
		});
		
		// This is the same status string that PackageViewFilter compares against its status names.
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getStatus();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getCreateDate();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getCreateUsrid();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getUpdtDate();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getUpdtUsrid();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getSclDate();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getSclUsrid();
		    }
		});
		
		// Correlation columns: a record-exists flag, the enterprise correlation, then the number.
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getCorrRcdExist();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getEnterpriseCorr();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getNumberCorr();
		    }
		});
		
		// Cast columns: a record-exists flag, the date, then the user id.
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getCastRcdExist();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getCastDate();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getCastUsrid();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getApprGrpExists();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getApprDate();
		    }
		});
		
		// Execution columns run begin date, end date, user id, return code, then abnormal
		// termination. Their order must match the descriptors.
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getExecBeginDate();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getExecEndDate();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getExecUsrid();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getExecRc();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getAbnormalTerm();
		    }
		});
		
		// Backout and backin columns run through to the backin user id. Each one needs its
		// descriptor at the matching position.
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getBackoutRcdExist();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getPkgBackedOut();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getPkgBackinBackoutBegun();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getPkgBackoutStatus();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getBackoutDate();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getBackoutUsrid();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getBackinDate();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getBackinUsrid();
		    }
		});
		
		// Commit date and user id, then the external SAF value, notes and the option column.
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getCommitDate();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getCommitUsrid();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getExternalSaf();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getNotes();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getCvalOpt();
		    }
		});
		
		// Promotion columns follow, ending with the target environment and stage id.
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getPromPkg();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getPromRcdExist();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getIntPkgId();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getPkgVersion();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getPromPrevPkgid();
		    }
		});
		
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getPromTgtEnv();
		    }
		});
		
		// The last descriptor is consumed here, with i ending at 49. Any column added after this
		// needs both a new descriptor and a new block.
		col = createTableViewerColumn(view, columns[i++]);
		col.setLabelProvider(new PackageViewColumnProvider() {
		    public String getText(Object element) {
		    	PackageViewElement pkg = (PackageViewElement) element;
		        return pkg.getPromTgtStgid();
		    }
		});
	}
}
