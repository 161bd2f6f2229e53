/*
 * Orders the rows of a JFace viewer holding ElementViewElement objects by one column chosen from
 * indices 0 through 92, each index mapped to one getter. Two fields hold the sort state:
 * propertyIndex picks the getter and direction picks ascending or descending. setColumn changes
 * that state when a header is clicked, getDirection turns it into the SWT arrow constant for the
 * tree header, and compare reads both fields on every call, so the viewer only shows a new order
 * once it is refreshed after setColumn.
 */
package com.ca.endevor.ui.views.sorting;

import com.ca.endevor.model.ElementViewElement;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

/**
 * This class extends ViewerComparator to allow sorting on any column. For the Element view.
 * To use:
 * Set an instance of this class to an instance variable:	private ElementViewComparator sorter = new ElementViewComparator();
 * When a column header is selected, call sorter.setColumn(index), pass sorter.getDirection() to the
 * tree's setSortDirection and refresh the viewer.

	This does assume the implementation uses a types of ElementViewElement elements
 */

public class ElementViewComparator extends ViewerComparator {

	private int propertyIndex;   // will be the column that will be sorted
	/**
	 * The only other value direction takes is 0, reached by the 1 - direction toggle in setColumn,
	 * and compare treats it as ascending.
	 */
	private static final int DESCENDING = 1;
	/**
	 * Starts descending, so the first sort of column 0 shows the highest values first without any
	 * setColumn call.
	 */
	private int direction = DESCENDING;  // default if column is not set

	/**
	 * Sets the same defaults as the field initialisers, so a new comparator always starts on
	 * column 0, descending.
	 */
	public ElementViewComparator() {
		this.propertyIndex = 0;  // default if column is not set
		direction = DESCENDING;  // default if column is not set
	}

	/**
	 * Maps direction 1 to SWT.DOWN and any other value to SWT.UP, matching the arrow to the order
	 * compare produces.
	 */
	public int getDirection() {
		return direction == 1 ? SWT.DOWN : SWT.UP;
	}

	/**
	 * Clicking the current column flips the order, while clicking a different one always starts
	 * descending. Example: at column 3 descending (1), setColumn(3) gives 1 - 1 = 0 (ascending), a
	 * second setColumn(3) gives 1 again, and setColumn(5) moves to column 5 with direction reset
	 * to 1.
	 */
	public void setColumn(int column) {
		if (column == this.propertyIndex) {
			// Same column as last sort; toggle the direction
			direction = 1 - direction;
		} else {
			// New column; do a descending sort
			this.propertyIndex = column;
			// Resetting here means the previous column's direction is never carried over to the
			// new column.
			direction = DESCENDING;
		}
	}

	/**
	 * Builds an ascending result from the selected getter, then negates it for descending order.
	 * Both arguments must be ElementViewElement instances, or the casts throw ClassCastException.
	 */
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		ElementViewElement p1 = (ElementViewElement) e1;
		ElementViewElement p2 = (ElementViewElement) e2;
		
		// rc stays 0 for any index with no case, so every pair then compares equal and the viewer
		// keeps its input order.
		int rc = 0;
		switch (propertyIndex) {
		// The three decoration columns are wrapped in Integer.valueOf so they are compared
		// numerically through Integer.compareTo.
		case 0:
			rc = Integer.valueOf(p1.getStatus_decor()).compareTo( Integer.valueOf(p2.getStatus_decor())) ;
			break;
		case 1:
			rc = Integer.valueOf(p1.getSignout_decor()).compareTo( Integer.valueOf(p2.getSignout_decor()) );
			break;
		case 2:
			rc = Integer.valueOf(p1.getPkg_lck_decor()).compareTo( Integer.valueOf(p2.getPkg_lck_decor())) ;
			break;
		// From here on each case calls compareTo on the getter's value, so the value from p1 must
		// not be null, or the comparison throws NullPointerException.
		case 3:
			rc = p1.getFull_element_name().compareTo(p2.getFull_element_name());
			break;
		case 4:
			rc = p1.getNosource().compareTo(p2.getNosource());
			break;
		case 5:
			rc = p1.getSite_id().compareTo(p2.getSite_id());
			break;
		case 6:
			rc = p1.getEnv_name().compareTo(p2.getEnv_name());
			break;
		case 7:
			rc = p1.getStg_name().compareTo(p2.getStg_name());
			break;
		case 8:
			rc = p1.getStg_id().compareTo(p2.getStg_id());
			break;
		case 9:
			rc = p1.getStg_num().compareTo(p2.getStg_num());
			break;
		case 10:
			rc = p1.getStg_seq_num().compareTo(p2.getStg_seq_num());
			break;
		case 11:
			rc = p1.getSys_name().compareTo(p2.getSys_name());
			break;
		case 12:
			rc = p1.getSbs_name().compareTo(p2.getSbs_name());
			break;
		case 13:
			rc = p1.getType_name().compareTo(p2.getType_name());
			break;
		case 14:
			rc = p1.getProc_grp_name().compareTo(p2.getProc_grp_name());
			break;
		case 15:
			// The time columns compare with whatever ordering their getter's type defines, so a
			// text value sorts by characters, not by the moment it stands for.
			rc = p1.getUpdate_time().compareTo(p2.getUpdate_time());
			break;
		case 16:
			rc = p1.getSignout_id().compareTo(p2.getSignout_id());
			break;
		case 17:
			rc = p1.getElm_vvll().compareTo(p2.getElm_vvll());
			break;
		case 18:
			rc = p1.getCmpnt_vvll().compareTo(p2.getCmpnt_vvll());
			break;
		case 19:
			rc = p1.getRel_id().compareTo(p2.getRel_id());
			break;
		case 20:
			rc = p1.getLast_act_mod_elm().compareTo(p2.getLast_act_mod_elm());
			break;
		case 21:
			rc = p1.getLast_act().compareTo(p2.getLast_act());
			break;
		case 22:
			rc = p1.getEndevor_rc().compareTo(p2.getEndevor_rc());
			break;
		case 23:
			rc = p1.getLast_act_time().compareTo(p2.getLast_act_time());
			break;
		case 24:
			rc = p1.getLast_act_usrid().compareTo(p2.getLast_act_usrid());
			break;
		case 25:
			rc = p1.getLast_act_ccid().compareTo(p2.getLast_act_ccid());
			break;
		case 26:
			rc = p1.getLast_act_comment().compareTo(p2.getLast_act_comment());
			break;
		case 27:
			rc = p1.getElm_base_mbr().compareTo(p2.getElm_base_mbr());
			break;
		case 28:
			rc = p1.getElm_base_time().compareTo(p2.getElm_base_time());
			break;
		case 29:
			// Statement counts use the getter type's own compareTo, so if that type is text, "9"
			// sorts after "10".
			rc = p1.getElm_base_num_stmts().compareTo(p2.getElm_base_num_stmts());
			break;
		case 30:
			rc = p1.getBase_vvll().compareTo(p2.getBase_vvll());
			break;
		case 31:
			rc = p1.getBase_compressed().compareTo(p2.getBase_compressed());
			break;
		case 32:
			rc = p1.getBase_usrid().compareTo(p2.getBase_usrid());
			break;
		case 33:
			rc = p1.getBase_comment().compareTo(p2.getBase_comment());
			break;
		case 34:
			rc = p1.getElm_delta_mbr_name().compareTo(p2.getElm_delta_mbr_name());
			break;
		case 35:
			rc = p1.getElm_last_ll_time().compareTo(p2.getElm_last_ll_time());
			break;
		case 36:
			rc = p1.getElm_last_ll_num_stmts().compareTo(p2.getElm_last_ll_num_stmts());
			break;
		case 37:
			rc = p1.getElm_last_ll_usrid().compareTo(p2.getElm_last_ll_usrid());
			break;
		case 38:
			rc = p1.getElm_last_ll_ccid().compareTo(p2.getElm_last_ll_ccid());
			break;
		case 39:
			rc = p1.getElm_last_ll_comment().compareTo(p2.getElm_last_ll_comment());
			break;
		case 40:
			rc = p1.getElm_last_ll_num_insert().compareTo(p2.getElm_last_ll_num_insert());
			break;
		case 41:
			rc = p1.getElm_last_ll_num_delete().compareTo(p2.getElm_last_ll_num_delete());
			break;
		case 42:
			rc = p1.getElm_delta_format().compareTo(p2.getElm_delta_format());
			break;
		case 43:
			rc = p1.getCmpnt_mbr().compareTo(p2.getCmpnt_mbr());
			break;
		case 44:
			rc = p1.getCmpnt_time().compareTo(p2.getCmpnt_time());
			break;
		case 45:
			rc = p1.getCmpnt_base_num_stmts().compareTo(p2.getCmpnt_base_num_stmts());
			break;
		case 46:
			rc = p1.getCmpnt_base_vvll().compareTo(p2.getCmpnt_base_vvll());
			break;
		case 47:
			rc = p1.getCmpnt_delta_mbr_name().compareTo(p2.getCmpnt_delta_mbr_name());
			break;
		case 48:
			rc = p1.getCmpnt_last_ll_time().compareTo(p2.getCmpnt_last_ll_time());
			break;
		case 49:
			rc = p1.getCmpnt_last_ll_num_stmts().compareTo(p2.getCmpnt_last_ll_num_stmts());
			break;
		case 50:
			rc = p1.getCmpnt_last_ll_num_insert().compareTo(p2.getCmpnt_last_ll_num_insert());
			break;
		case 51:
			rc = p1.getCmpnt_last_ll_num_delete().compareTo(p2.getCmpnt_last_ll_num_delete());
			break;
		case 52:
			// Each case index must match the column's position in the viewer, because setColumn
			// gets a bare index and nothing here checks which header it came from.
			rc = p1.getCmpnt_delta_format().compareTo(p2.getCmpnt_delta_format());
			break;
		case 53:
			rc = p1.getCmpnt_list_monitor().compareTo(p2.getCmpnt_list_monitor());
			break;
		case 54:
			rc = p1.getCmpnt_list_copied().compareTo(p2.getCmpnt_list_copied());
			break;
		case 55:
			rc = p1.getCmpnt_list_loc().compareTo(p2.getCmpnt_list_loc());
			break;
		case 56:
			rc = p1.getMove_time().compareTo(p2.getMove_time());
			break;
		case 57:
			rc = p1.getMove_usrid().compareTo(p2.getMove_usrid());
			break;
		case 58:
			rc = p1.getProc_flg().compareTo(p2.getProc_flg());
			break;
		case 59:
			rc = p1.getProc_failed().compareTo(p2.getProc_failed());
			break;
		case 60:
			rc = p1.getLast_proc_time().compareTo(p2.getLast_proc_time());
			break;
		case 61:
			rc = p1.getGenerate_time().compareTo(p2.getGenerate_time());
			break;
		case 62:
			rc = p1.getGenerate_usrid().compareTo(p2.getGenerate_usrid());
			break;
		case 63:
			rc = p1.getGenerate_ccid().compareTo(p2.getGenerate_ccid());
			break;
		case 64:
			rc = p1.getGenerate_comment().compareTo(p2.getGenerate_comment());
			break;
		case 65:
			rc = p1.getFailed_lit().compareTo(p2.getFailed_lit());
			break;
		case 66:
			rc = p1.getProc_name().compareTo(p2.getProc_name());
			break;
		case 67:
			rc = p1.getProc_rc().compareTo(p2.getProc_rc());
			break;
		case 68:
			rc = p1.getRetr_time().compareTo(p2.getRetr_time());
			break;
		case 69:
			rc = p1.getRetr_usrid().compareTo(p2.getRetr_usrid());
			break;
		case 70:
			rc = p1.getRetr_ccid().compareTo(p2.getRetr_ccid());
			break;
		case 71:
			rc = p1.getRetr_comment().compareTo(p2.getRetr_comment());
			break;
		case 72:
			rc = p1.getPkg_id_s().compareTo(p2.getPkg_id_s());
			break;
		case 73:
			rc = p1.getPkg_exec_time_s().compareTo(p2.getPkg_exec_time_s());
			break;
		case 74:
			rc = p1.getBacked_out_o().compareTo(p2.getBacked_out_o());
			break;
		case 75:
			rc = p1.getPkg_id_o().compareTo(p2.getPkg_id_o());
			break;
		case 76:
			rc = p1.getPkg_exec_time_o().compareTo(p2.getPkg_exec_time_o());
			break;
		case 77:
			rc = p1.getPkg_id().compareTo(p2.getPkg_id());
			break;
		case 78:
			rc = p1.getLocked_time().compareTo(p2.getLocked_time());
			break;
		case 79:
			rc = p1.getSite_id_f().compareTo(p2.getSite_id_f());
			break;
		case 80:
			rc = p1.getEnv_name_f().compareTo(p2.getEnv_name_f());
			break;
		case 81:
			rc = p1.getSys_name_f().compareTo(p2.getSys_name_f());
			break;
		case 82:
			rc = p1.getSbs_name_f().compareTo(p2.getSbs_name_f());
			break;
		case 83:
			rc = p1.getElm_f().compareTo(p2.getElm_f());
			break;
		case 84:
			rc = p1.getType_name_f().compareTo(p2.getType_name_f());
			break;
		case 85:
			rc = p1.getStg_num_f().compareTo(p2.getStg_num_f());
			break;
		case 86:
			rc = p1.getAct_that_updt_f().compareTo(p2.getAct_that_updt_f());
			break;
		case 87:
			rc = p1.getVvll_num_f().compareTo(p2.getVvll_num_f());
			break;
		case 88:
			rc = p1.getAdd_updt_dsn_path_f().compareTo(p2.getAdd_updt_dsn_path_f());
			break;
		case 89:
			rc = p1.getAdd_updt_mbr_file_f().compareTo(p2.getAdd_updt_mbr_file_f());
			break;
		case 90:
			rc = p1.getRetr_dsn_path_t().compareTo(p2.getRetr_dsn_path_t());
			break;
		case 91:
			rc = p1.getRetr_mbr_file_t().compareTo(p2.getRetr_mbr_file_t());
			break;
		case 92:
			rc = p1.getUser_data().compareTo(p2.getUser_data());
			break;
		// Covers negative indices and any index above 92.
		default:
			rc = 0;
		}
		// If descending order, flip the direction
		if (direction == DESCENDING) {
			// With rc = "A".compareTo("B") = -1, descending gives 1, so the row with "B" comes
			// before the row with "A". A result of 0 stays 0, so equal rows are unaffected.
			rc = -rc;
		}
		// With direction 0 the ascending result from the switch is returned unchanged.
		return rc;
	}
}
