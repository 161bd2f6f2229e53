package com.ca.endevor.datasource;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One element row of a comma separated element extract. The values are looked up by column name:
 * each getter reads the column whose header is its property name in upper case, for example
 * getFull_elm_name() reads the column FULL_ELM_NAME. A column missing from the extract gives null.
 */
public class EndevorElementCSVBean {

	/**
	 * Column name (upper case) to value.
	 */
	private final Map<String, String> columns = new HashMap<String, String>();

	/**
	 * Pairs the header line of the extract with one data line, both as split by CSVParse.parseLine.
	 * Header names are trimmed and compared without regard to case. Values beyond the last header
	 * are ignored, and headers beyond the last value are left without a value.
	 * 
	 * @param header the column names, from the first line of the extract
	 * @param values the values of one element, in the same order
	 */
	public EndevorElementCSVBean(List<String> header, List<String> values) {
		int count = Math.min(header.size(), values.size());
		for (int i = 0; i < count; i++) {
			columns.put(header.get(i).trim().toUpperCase(Locale.ROOT), values.get(i));
		}
	}

	private String column(String name) {
		return columns.get(name);
	}

	public String getFull_elm_name() {
		return column("FULL_ELM_NAME"); //$NON-NLS-1$
	}

	public String getNosource() {
		return column("NOSOURCE"); //$NON-NLS-1$
	}

	public String getSite_id() {
		return column("SITE_ID"); //$NON-NLS-1$
	}

	public String getEnv_name() {
		return column("ENV_NAME"); //$NON-NLS-1$
	}

	public String getStg_name() {
		return column("STG_NAME"); //$NON-NLS-1$
	}

	public String getStg_id() {
		return column("STG_ID"); //$NON-NLS-1$
	}

	public String getStg_num() {
		return column("STG_NUM"); //$NON-NLS-1$
	}

	public String getStg_seq_num() {
		return column("STG_SEQ_NUM"); //$NON-NLS-1$
	}

	public String getSys_name() {
		return column("SYS_NAME"); //$NON-NLS-1$
	}

	public String getSbs_name() {
		return column("SBS_NAME"); //$NON-NLS-1$
	}

	public String getType_name() {
		return column("TYPE_NAME"); //$NON-NLS-1$
	}

	public String getProc_grp_name() {
		return column("PROC_GRP_NAME"); //$NON-NLS-1$
	}

	public String getUpdt_date() {
		return column("UPDT_DATE"); //$NON-NLS-1$
	}

	public String getUpdt_time() {
		return column("UPDT_TIME"); //$NON-NLS-1$
	}

	public String getSignout_id() {
		return column("SIGNOUT_ID"); //$NON-NLS-1$
	}

	public String getElm_vv() {
		return column("ELM_VV"); //$NON-NLS-1$
	}

	public String getElm_ll() {
		return column("ELM_LL"); //$NON-NLS-1$
	}

	public String getCmpnt_vv() {
		return column("CMPNT_VV"); //$NON-NLS-1$
	}

	public String getCmpnt_ll() {
		return column("CMPNT_LL"); //$NON-NLS-1$
	}

	public String getRel_id() {
		return column("REL_ID"); //$NON-NLS-1$
	}

	public String getLast_act_mod_elm() {
		return column("LAST_ACT_MOD_ELM"); //$NON-NLS-1$
	}

	public String getLast_act() {
		return column("LAST_ACT"); //$NON-NLS-1$
	}

	public String getEndevor_rc() {
		return column("ENDEVOR_RC"); //$NON-NLS-1$
	}

	public String getLast_act_date() {
		return column("LAST_ACT_DATE"); //$NON-NLS-1$
	}

	public String getLast_act_time() {
		return column("LAST_ACT_TIME"); //$NON-NLS-1$
	}

	public String getLast_act_usrid() {
		return column("LAST_ACT_USRID"); //$NON-NLS-1$
	}

	public String getLast_act_ccid() {
		return column("LAST_ACT_CCID"); //$NON-NLS-1$
	}

	public String getLast_act_comment() {
		return column("LAST_ACT_COMMENT"); //$NON-NLS-1$
	}

	public String getElm_base_mbr() {
		return column("ELM_BASE_MBR"); //$NON-NLS-1$
	}

	public String getElm_base_date() {
		return column("ELM_BASE_DATE"); //$NON-NLS-1$
	}

	public String getElm_base_time() {
		return column("ELM_BASE_TIME"); //$NON-NLS-1$
	}

	public String getElm_base_num_stmts() {
		return column("ELM_BASE_NUM_STMTS"); //$NON-NLS-1$
	}

	public String getBase_vv() {
		return column("BASE_VV"); //$NON-NLS-1$
	}

	public String getBase_ll() {
		return column("BASE_LL"); //$NON-NLS-1$
	}

	public String getBase_compressed() {
		return column("BASE_COMPRESSED"); //$NON-NLS-1$
	}

	public String getBase_usrid() {
		return column("BASE_USRID"); //$NON-NLS-1$
	}

	public String getBase_comment() {
		return column("BASE_COMMENT"); //$NON-NLS-1$
	}

	public String getElm_delta_mbr_name() {
		return column("ELM_DELTA_MBR_NAME"); //$NON-NLS-1$
	}

	public String getElm_last_ll_date() {
		return column("ELM_LAST_LL_DATE"); //$NON-NLS-1$
	}

	public String getElm_last_ll_time() {
		return column("ELM_LAST_LL_TIME"); //$NON-NLS-1$
	}

	public String getElm_last_ll_num_stmts() {
		return column("ELM_LAST_LL_NUM_STMTS"); //$NON-NLS-1$
	}

	public String getElm_last_ll_usrid() {
		return column("ELM_LAST_LL_USRID"); //$NON-NLS-1$
	}

	public String getElm_last_ll_ccid() {
		return column("ELM_LAST_LL_CCID"); //$NON-NLS-1$
	}

	public String getElm_last_ll_comment() {
		return column("ELM_LAST_LL_COMMENT"); //$NON-NLS-1$
	}

	public String getElm_last_ll_num_insert() {
		return column("ELM_LAST_LL_NUM_INSERT"); //$NON-NLS-1$
	}

	public String getElm_last_ll_num_delete() {
		return column("ELM_LAST_LL_NUM_DELETE"); //$NON-NLS-1$
	}

	public String getElm_delta_format() {
		return column("ELM_DELTA_FORMAT"); //$NON-NLS-1$
	}

	public String getCmpnt_mbr() {
		return column("CMPNT_MBR"); //$NON-NLS-1$
	}

	public String getCmpnt_date() {
		return column("CMPNT_DATE"); //$NON-NLS-1$
	}

	public String getCmpnt_time() {
		return column("CMPNT_TIME"); //$NON-NLS-1$
	}

	public String getCmpnt_base_num_stmts() {
		return column("CMPNT_BASE_NUM_STMTS"); //$NON-NLS-1$
	}

	public String getCmpnt_base_vv() {
		return column("CMPNT_BASE_VV"); //$NON-NLS-1$
	}

	public String getCmpnt_base_ll() {
		return column("CMPNT_BASE_LL"); //$NON-NLS-1$
	}

	public String getCmpnt_delta_mbr_name() {
		return column("CMPNT_DELTA_MBR_NAME"); //$NON-NLS-1$
	}

	public String getCmpnt_last_ll_date() {
		return column("CMPNT_LAST_LL_DATE"); //$NON-NLS-1$
	}

	public String getCmpnt_last_ll_time() {
		return column("CMPNT_LAST_LL_TIME"); //$NON-NLS-1$
	}

	public String getCmpnt_last_ll_num_stmts() {
		return column("CMPNT_LAST_LL_NUM_STMTS"); //$NON-NLS-1$
	}

	public String getCmpnt_last_ll_num_insert() {
		return column("CMPNT_LAST_LL_NUM_INSERT"); //$NON-NLS-1$
	}

	public String getCmpnt_last_ll_num_delete() {
		return column("CMPNT_LAST_LL_NUM_DELETE"); //$NON-NLS-1$
	}

	public String getCmpnt_delta_format() {
		return column("CMPNT_DELTA_FORMAT"); //$NON-NLS-1$
	}

	public String getCmpnt_list_monitor() {
		return column("CMPNT_LIST_MONITOR"); //$NON-NLS-1$
	}

	public String getCmpnt_list_copied() {
		return column("CMPNT_LIST_COPIED"); //$NON-NLS-1$
	}

	public String getCmpnt_list_loc() {
		return column("CMPNT_LIST_LOC"); //$NON-NLS-1$
	}

	public String getMove_date() {
		return column("MOVE_DATE"); //$NON-NLS-1$
	}

	public String getMove_time() {
		return column("MOVE_TIME"); //$NON-NLS-1$
	}

	public String getMove_usrid() {
		return column("MOVE_USRID"); //$NON-NLS-1$
	}

	public String getProc_flg() {
		return column("PROC_FLG"); //$NON-NLS-1$
	}

	public String getProc_failed() {
		return column("PROC_FAILED"); //$NON-NLS-1$
	}

	public String getLast_proc_date() {
		return column("LAST_PROC_DATE"); //$NON-NLS-1$
	}

	public String getLast_proc_time() {
		return column("LAST_PROC_TIME"); //$NON-NLS-1$
	}

	public String getGenerate_date() {
		return column("GENERATE_DATE"); //$NON-NLS-1$
	}

	public String getGenerate_time() {
		return column("GENERATE_TIME"); //$NON-NLS-1$
	}

	public String getGenerate_usrid() {
		return column("GENERATE_USRID"); //$NON-NLS-1$
	}

	public String getGenerate_ccid() {
		return column("GENERATE_CCID"); //$NON-NLS-1$
	}

	public String getGenerate_comment() {
		return column("GENERATE_COMMENT"); //$NON-NLS-1$
	}

	public String getFailed_lit() {
		return column("FAILED_LIT"); //$NON-NLS-1$
	}

	public String getProc_name() {
		return column("PROC_NAME"); //$NON-NLS-1$
	}

	public String getProc_rc() {
		return column("PROC_RC"); //$NON-NLS-1$
	}

	public String getRetr_date() {
		return column("RETR_DATE"); //$NON-NLS-1$
	}

	public String getRetr_time() {
		return column("RETR_TIME"); //$NON-NLS-1$
	}

	public String getRetr_usrid() {
		return column("RETR_USRID"); //$NON-NLS-1$
	}

	public String getRetr_ccid() {
		return column("RETR_CCID"); //$NON-NLS-1$
	}

	public String getRetr_comment() {
		return column("RETR_COMMENT"); //$NON-NLS-1$
	}

	public String getPkg_id_s() {
		return column("PKG_ID_S"); //$NON-NLS-1$
	}

	public String getPkg_exec_date_s() {
		return column("PKG_EXEC_DATE_S"); //$NON-NLS-1$
	}

	public String getPkg_exec_time_s() {
		return column("PKG_EXEC_TIME_S"); //$NON-NLS-1$
	}

	public String getBacked_out_o() {
		return column("BACKED_OUT_O"); //$NON-NLS-1$
	}

	public String getPkg_id_o() {
		return column("PKG_ID_O"); //$NON-NLS-1$
	}

	public String getPkg_exec_date_o() {
		return column("PKG_EXEC_DATE_O"); //$NON-NLS-1$
	}

	public String getPkg_exec_time_o() {
		return column("PKG_EXEC_TIME_O"); //$NON-NLS-1$
	}

	public String getPkg_id() {
		return column("PKG_ID"); //$NON-NLS-1$
	}

	public String getLocked_date() {
		return column("LOCKED_DATE"); //$NON-NLS-1$
	}

	public String getLocked_time() {
		return column("LOCKED_TIME"); //$NON-NLS-1$
	}

	public String getSite_id_f() {
		return column("SITE_ID_F"); //$NON-NLS-1$
	}

	public String getEnv_name_f() {
		return column("ENV_NAME_F"); //$NON-NLS-1$
	}

	public String getSys_name_f() {
		return column("SYS_NAME_F"); //$NON-NLS-1$
	}

	public String getSbs_name_f() {
		return column("SBS_NAME_F"); //$NON-NLS-1$
	}

	public String getElm_f() {
		return column("ELM_F"); //$NON-NLS-1$
	}

	public String getType_name_f() {
		return column("TYPE_NAME_F"); //$NON-NLS-1$
	}

	public String getStg_num_f() {
		return column("STG_NUM_F"); //$NON-NLS-1$
	}

	public String getAct_that_updt_f() {
		return column("ACT_THAT_UPDT_F"); //$NON-NLS-1$
	}

	public String getVv_num_f() {
		return column("VV_NUM_F"); //$NON-NLS-1$
	}

	public String getLl_num_f() {
		return column("LL_NUM_F"); //$NON-NLS-1$
	}

	public String getAdd_updt_dsn_path_f() {
		return column("ADD_UPDT_DSN_PATH_F"); //$NON-NLS-1$
	}

	public String getAdd_updt_mbr_file_f() {
		return column("ADD_UPDT_MBR_FILE_F"); //$NON-NLS-1$
	}

	public String getRetr_dsn_path_t() {
		return column("RETR_DSN_PATH_T"); //$NON-NLS-1$
	}

	public String getRetr_mbr_file_t() {
		return column("RETR_MBR_FILE_T"); //$NON-NLS-1$
	}

	public String getUser_data() {
		return column("USER_DATA"); //$NON-NLS-1$
	}
}
