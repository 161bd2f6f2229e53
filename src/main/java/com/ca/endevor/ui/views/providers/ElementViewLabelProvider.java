/*
 * Supplies the text, per-column images and colours for rows of the element table, where each row
 * is an ElementViewElement. The column index selects what is shown. getColumnText maps indices 3
 * to 92 to the element's string attributes, and getColumnImage supplies decoration images for
 * columns 0 to 3. So the first three columns show only an image, and column 3 shows both the
 * element name and an image.
 */
package com.ca.endevor.ui.views.providers;

import com.ca.endevor.model.ElementViewElement;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.ElementView;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class ElementViewLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
	ImageDescriptor descriptor = null;
	Image image = null;
	ElementView ew = null;

	/**
	 * Returns the cell text by switching on the column index. Each index from 3 upward reads
	 * exactly one getter, so the table's column order must match this switch. For example, index
	 * 11 yields the system name and index 12 the subsystem name.
	 */
	public String getColumnText(Object obj, int index) {
		String str;

		if (obj instanceof ElementViewElement) {
			ElementViewElement ele = (ElementViewElement) obj;
			switch (index) {
			// Columns 0 to 2 carry no text because their content is the status, signout and
			// package-lock image returned by getColumnImage.
			case 0:
				str = "";
				break;
			case 1:
				str = "";
				break;
			case 2:
				str = "";
				break;
			case 3:
				str = ele.getFull_element_name();
				break;
			case 4:
				// Shows the inverse of the nosource flag: a value of "Y" is displayed as "N", and
				// any other value is displayed as "Y".
				str = (ele.getNosource().equals("Y")) ? "N" : "Y";// "N"=source yes , "Y"= source no
				break;

			case 5:
				str = ele.getSite_id();
				break;
			case 6:
				str = ele.getEnv_name();
				break;
			case 7:
				str = ele.getStg_name();
				break;
			case 8:
				str = ele.getStg_id();
				break;
			case 9:
				str = ele.getStg_num();
				break;
			case 10:
				str = ele.getStg_seq_num();
				break;
			case 11:
				str = ele.getSys_name();
				break;
			case 12:
				str = ele.getSbs_name();
				break;
			case 13:
				str = ele.getType_name();
				break;
			case 14:
				str = ele.getProc_grp_name();
				break;
			case 15:
				str = ele.getUpdate_time();
				break;
			case 16:
				str = ele.getSignout_id();
				break;
			case 17:
				str = ele.getElm_vvll();
				break;
			case 18:
				str = ele.getCmpnt_vvll();
				break;
			case 19:
				str = ele.getRel_id();
				break;
			case 20:
				str = ele.getLast_act_mod_elm();
				break;
			case 21:
				str = ele.getLast_act();
				break;
			case 22:
				str = ele.getEndevor_rc();
				break;
			case 23:
				str = ele.getLast_act_time();
				break;
			case 24:
				str = ele.getLast_act_usrid();
				break;
			case 25:
				str = ele.getLast_act_ccid();
				break;
			case 26:
				str = ele.getLast_act_comment();
				break;
			case 27:
				str = ele.getElm_base_mbr();
				break;
			case 28:
				str = ele.getElm_base_time();
				break;
			case 29:
				str = ele.getElm_base_num_stmts();
				break;
			case 30:
				str = ele.getBase_vvll();
				break;
			case 31:
				str = ele.getBase_compressed();
				break;
			case 32:
				str = ele.getBase_usrid();
				break;
			case 33:
				str = ele.getBase_comment();
				break;
			case 34:
				str = ele.getElm_delta_mbr_name();
				break;
			case 35:
				str = ele.getElm_last_ll_time();
				break;
			case 36:
				str = ele.getElm_last_ll_num_stmts();
				break;
			case 37:
				str = ele.getElm_last_ll_usrid();
				break;
			case 38:
				str = ele.getElm_last_ll_ccid();
				break;
			case 39:
				str = ele.getElm_last_ll_comment();
				break;
			case 40:
				str = ele.getElm_last_ll_num_insert();
				break;
			case 41:
				str = ele.getElm_last_ll_num_delete();
				break;
			case 42:
				str = ele.getElm_delta_format();
				break;
			case 43:
				str = ele.getCmpnt_mbr();
				break;
			case 44:
				str = ele.getCmpnt_time();
				break;
			case 45:
				str = ele.getCmpnt_base_num_stmts();
				break;
			case 46:
				str = ele.getCmpnt_base_vvll();
				break;
			case 47:
				str = ele.getCmpnt_delta_mbr_name();
				break;
			case 48:
				str = ele.getCmpnt_last_ll_time();
				break;
			case 49:
				str = ele.getCmpnt_last_ll_num_stmts();
				break;
			case 50:
				str = ele.getCmpnt_last_ll_num_insert();
				break;
			case 51:
				str = ele.getCmpnt_last_ll_num_delete();
				break;
			case 52:
				str = ele.getCmpnt_delta_format();
				break;
			case 53:
				str = ele.getCmpnt_list_monitor();
				break;
			case 54:
				str = ele.getCmpnt_list_copied();
				break;
			case 55:
				str = ele.getCmpnt_list_loc();
				break;
			case 56:
				str = ele.getMove_time();
				break;
			case 57:
				str = ele.getMove_usrid();
				break;
			case 58:
				str = ele.getProc_flg();
				break;
			case 59:
				str = ele.getProc_failed();
				break;
			case 60:
				str = ele.getLast_proc_time();
				break;
			case 61:
				str = ele.getGenerate_time();
				break;
			case 62:
				str = ele.getGenerate_usrid();
				break;
			case 63:
				str = ele.getGenerate_ccid();
				break;
			case 64:
				str = ele.getGenerate_comment();
				break;
			case 65:
				str = ele.getFailed_lit();
				break;
			case 66:
				str = ele.getProc_name();
				break;
			case 67:
				str = ele.getProc_rc();
				break;
			case 68:
				str = ele.getRetr_time();
				break;
			case 69:
				str = ele.getRetr_usrid();
				break;
			case 70:
				str = ele.getRetr_ccid();
				break;
			case 71:
				str = ele.getRetr_comment();
				break;
			case 72:
				str = ele.getPkg_id_s();
				break;
			case 73:
				str = ele.getPkg_exec_time_s();
				break;
			case 74:
				str = ele.getBacked_out_o();
				break;
			case 75:
				str = ele.getPkg_id_o();
				break;
			case 76:
				str = ele.getPkg_exec_time_o();
				break;
			case 77:
				str = ele.getPkg_id();
				break;
			case 78:
				str = ele.getLocked_time();
				break;
			case 79:
				str = ele.getSite_id_f();
				break;
			case 80:
				str = ele.getEnv_name_f();
				break;
			case 81:
				str = ele.getSys_name_f();
				break;
			case 82:
				str = ele.getSbs_name_f();
				break;
			case 83:
				str = ele.getElm_f();
				break;
			case 84:
				str = ele.getType_name_f();
				break;
			case 85:
				str = ele.getStg_num_f();
				break;
			case 86:
				str = ele.getAct_that_updt_f();
				break;
			case 87:
				str = ele.getVvll_num_f();
				break;
			case 88:
				str = ele.getAdd_updt_dsn_path_f();
				break;
			case 89:
				str = ele.getAdd_updt_mbr_file_f();
				break;
			case 90:
				str = ele.getRetr_dsn_path_t();
				break;
			case 91:
				str = ele.getRetr_mbr_file_t();
				break;
			case 92:
				str = ele.getUser_data();
				break;
			// Indices outside 0 to 92 fall through to here and display the lowercase text
			// "unknown".
			default:
				str = new String("unknown"); // This should not happen.
				break;
			}
		} else {
			// Rows that are not ElementViewElement objects get the text "Unknown" in every column,
			// and each such call writes an info log entry.
			str = new String("Unknown");
			UIPlugin.logInfo("Unknow object encounted in table display");
		}
		return str;
	}

	/**
	 * Assumes every row is an ElementViewElement, because the cast has no type check. Only columns
	 * 0 to 3 get an image, taken from the element's own decoration getters. Any other index gets
	 * null, which leaves that cell without an image.
	 */
	public Image getColumnImage(Object obj, int index) {
		ElementViewElement ele = (ElementViewElement) obj;
		if (index == 0)
			return ele.getStatus_decor_Image();
		if (index == 1)
			return ele.getSignout_decor_Image();
		if (index == 2)
			return ele.getPkg_lck_decor_Image();
		if (index == 3)
			return ele.getElement_name_decor_Image();

		return null;
	}

	/**
	 * Returns the same workbench shared image, looked up by the key "IMG_OBJ_ELEMENTS", whatever
	 * object is passed.
	 */
	public Image getImage(Object obj) {
		return PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJ_ELEMENTS");
	}

	public void setViewer(ElementView ew) {
		this.ew = ew;

	}

	/**
	 * Returning null from both colour methods makes JFace use the table's default foreground and
	 * background for every row.
	 */
	public Color getForeground(Object element) {

		return null;
	}

	public Color getBackground(Object element) {

		return null;
	}

}
