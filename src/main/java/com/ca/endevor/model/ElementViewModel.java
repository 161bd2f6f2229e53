/*
 * Converts a batch of element records, each either a CSV bean or a service stub element detail,
 * into ElementViewElement objects for display. populateElementViewModel walks the input array and
 * passes each item to transformtoElementViewElement, which picks a branch by runtime type and
 * copies the fields across one by one. In the CSV branch, separate date and time texts are joined
 * by ConvertDateTime and version/level pairs by MergeVersionLevel; the service branch formats
 * Calendar values with DateUtils.calendarToString and turns int counts into text. Results collect
 * in the ElementList field, which each populate call replaces, while endevorViewElement keeps
 * pointing at the last element built.
 */
package com.ca.endevor.model;

import com.ca.endevor.core.utils.DateUtils;
import com.ca.endevor.datasource.EndevorElementCSVBean;
import com.ca.endevor.service.stub.EndevorServiceStub;

import java.util.ArrayList;

public class ElementViewModel {

	/**
	 * Holds the converted elements of the most recent populateElementViewModel call; each call
	 * assigns a new list, so results from earlier calls are not carried over.
	 */
	ArrayList<ElementViewElement> ElementList = null;

	EndevorElementCSVBean endevorCSVBean = null;

	/**
	 * Scratch reference set by transformtoElementViewElement to the element it is building; after
	 * a batch it still refers to the last element converted, since it is never cleared.
	 */
	ElementViewElement endevorViewElement = null;

	/**
	 * Returns one entry per input item in input order, except items whose conversion threw, which
	 * are left out. For example, three items whose middle one throws give a two-entry array. An
	 * empty input gives an empty array, and a null input array fails at the length check before
	 * anything is caught.
	 */
	public Object[] populateElementViewModel(Object[] EndevorList) {
		ElementList = new ArrayList<ElementViewElement>();
		for (int i = 0; i < EndevorList.length; i++) {

			// The try sits inside the loop so that one bad record, such as a CSV bean with a null
			// level beside a non-blank version, drops only that record and the rest of the batch
			// still converts.
			try {
				// Transform the CSV bean or service element detail to ElementViewElement
				ElementViewElement transformedElement = transformtoElementViewElement(EndevorList[i]);
				// Items of an unrecognised type, or null items, come back as null from the
				// transform and are still added, so callers can see null entries in the result.
				ElementList.add(transformedElement);
			} catch (Exception e) {
				e.printStackTrace();
				// The item here is never null: a null item matches neither instanceof test and
				// returns null without throwing, so getClass cannot fail in this handler.
				System.out.println("transformation failed for " + EndevorList[i].getClass());
			}
		}

		// The array is typed Object[], so callers must cast each non-null entry to
		// ElementViewElement themselves.
		return ElementList.toArray();

	}

	/**
	 * Chooses the copy path by the runtime type of obj; the two branches fill the same setters, so
	 * a field added to the view needs a line in both. Anything else, including null, falls through
	 * to the null return at the end.
	 */
	private ElementViewElement transformtoElementViewElement(Object obj) {
		if (obj instanceof EndevorElementCSVBean) {

			EndevorElementCSVBean en = (EndevorElementCSVBean) obj;
			endevorViewElement = new ElementViewElement();
			endevorViewElement.setFull_element_name(en.getFull_elm_name());
			endevorViewElement.setNosource(en.getNosource());
			endevorViewElement.setSite_id(en.getSite_id());
			endevorViewElement.setEnv_name(en.getEnv_name());
			endevorViewElement.setStg_name(en.getStg_name());
			endevorViewElement.setStg_id(en.getStg_id());
			endevorViewElement.setStg_num(en.getStg_num());
			endevorViewElement.setStg_seq_num(en.getStg_seq_num());
			endevorViewElement.setSys_name(en.getSys_name());
			endevorViewElement.setSbs_name(en.getSbs_name());
			endevorViewElement.setType_name(en.getType_name());
			endevorViewElement.setProc_grp_name(en.getProc_grp_name());
			// Timestamps from the CSV bean come as separate date and time texts and are joined as
			// one value, date first, then a space, then time.
			endevorViewElement.setUpdate_time(ConvertDateTime(en.getUpdt_date(), en.getUpdt_time()));
			endevorViewElement.setSignout_id(en.getSignout_id());
			// Version and level are padded and concatenated here; for example, a version of "1"
			// and a level of "5" become "0105", and a blank version leaves the field null.
			endevorViewElement.setElm_vvll(MergeVersionLevel(en.getElm_vv(), en.getElm_ll()));
			endevorViewElement.setCmpnt_vvll(MergeVersionLevel(en.getCmpnt_vv(), en.getCmpnt_ll()));
			endevorViewElement.setRel_id(en.getRel_id());
			endevorViewElement.setLast_act_mod_elm(en.getLast_act_mod_elm());
			endevorViewElement.setLast_act(en.getLast_act());
			endevorViewElement.setEndevor_rc(en.getEndevor_rc());
			endevorViewElement.setLast_act_time(ConvertDateTime(en.getLast_act_date(), en.getLast_act_time()));
			endevorViewElement.setLast_act_usrid(en.getLast_act_usrid());
			endevorViewElement.setLast_act_ccid(en.getLast_act_ccid());
			endevorViewElement.setLast_act_comment(en.getLast_act_comment());
			endevorViewElement.setElm_base_mbr(en.getElm_base_mbr());
			endevorViewElement.setElm_base_time(ConvertDateTime(en.getElm_base_date(), en.getElm_base_time()));
			endevorViewElement.setElm_base_num_stmts(en.getElm_base_num_stmts());
			endevorViewElement.setBase_vvll(MergeVersionLevel(en.getBase_vv(), en.getBase_ll()));
			endevorViewElement.setBase_compressed(en.getBase_compressed());
			endevorViewElement.setBase_usrid(en.getBase_usrid());
			endevorViewElement.setBase_comment(en.getBase_comment());
			endevorViewElement.setElm_delta_mbr_name(en.getElm_delta_mbr_name());
			endevorViewElement.setElm_last_ll_time(ConvertDateTime(en.getElm_last_ll_date(), en.getElm_last_ll_time()));
			endevorViewElement.setElm_last_ll_num_stmts(en.getElm_last_ll_num_stmts());
			endevorViewElement.setElm_last_ll_usrid(en.getElm_last_ll_usrid());
			endevorViewElement.setElm_last_ll_ccid(en.getElm_last_ll_ccid());
			endevorViewElement.setElm_last_ll_comment(en.getElm_last_ll_comment());
			endevorViewElement.setElm_last_ll_num_insert(en.getElm_last_ll_num_insert());
			endevorViewElement.setElm_last_ll_num_delete(en.getElm_last_ll_num_delete());
			endevorViewElement.setElm_delta_format(en.getElm_delta_format());
			endevorViewElement.setCmpnt_mbr(en.getCmpnt_mbr());
			endevorViewElement.setCmpnt_time(ConvertDateTime(en.getCmpnt_date(), en.getCmpnt_time()));
			endevorViewElement.setCmpnt_base_num_stmts(en.getCmpnt_base_num_stmts());
			endevorViewElement.setCmpnt_base_vvll(MergeVersionLevel(en.getCmpnt_base_vv(), en.getCmpnt_base_ll()));
			endevorViewElement.setCmpnt_delta_mbr_name(en.getCmpnt_delta_mbr_name());
			endevorViewElement
					.setCmpnt_last_ll_time(ConvertDateTime(en.getCmpnt_last_ll_date(), en.getCmpnt_last_ll_time()));
			endevorViewElement.setCmpnt_last_ll_num_stmts(en.getCmpnt_last_ll_num_stmts());
			endevorViewElement.setCmpnt_last_ll_num_insert(en.getCmpnt_last_ll_num_insert());
			endevorViewElement.setCmpnt_last_ll_num_delete(en.getCmpnt_last_ll_num_delete());
			endevorViewElement.setCmpnt_delta_format(en.getCmpnt_delta_format());
			endevorViewElement.setCmpnt_list_monitor(en.getCmpnt_list_monitor());
			endevorViewElement.setCmpnt_list_copied(en.getCmpnt_list_copied());
			endevorViewElement.setCmpnt_list_loc(en.getCmpnt_list_loc());
			endevorViewElement.setMove_time(ConvertDateTime(en.getMove_date(), en.getMove_time()));
			endevorViewElement.setMove_usrid(en.getMove_usrid());
			endevorViewElement.setProc_flg(en.getProc_flg());
			endevorViewElement.setProc_failed(en.getProc_failed());
			endevorViewElement.setLast_proc_time(ConvertDateTime(en.getLast_proc_date(), en.getLast_proc_time()));
			endevorViewElement.setGenerate_time(ConvertDateTime(en.getGenerate_date(), en.getGenerate_time()));
			endevorViewElement.setGenerate_usrid(en.getGenerate_usrid());
			endevorViewElement.setGenerate_ccid(en.getGenerate_ccid());
			endevorViewElement.setGenerate_comment(en.getGenerate_comment());
			endevorViewElement.setFailed_lit(en.getFailed_lit());
			endevorViewElement.setProc_name(en.getProc_name());
			endevorViewElement.setProc_rc(en.getProc_rc());
			endevorViewElement.setRetr_time(ConvertDateTime(en.getRetr_date(), en.getRetr_time()));
			endevorViewElement.setRetr_usrid(en.getRetr_usrid());
			endevorViewElement.setRetr_ccid(en.getRetr_ccid());
			endevorViewElement.setRetr_comment(en.getRetr_comment());
			endevorViewElement.setPkg_id_s(en.getPkg_id_s());
			endevorViewElement.setPkg_exec_time_s(ConvertDateTime(en.getPkg_exec_date_s(), en.getPkg_exec_time_s()));
			endevorViewElement.setBacked_out_o(en.getBacked_out_o());
			endevorViewElement.setPkg_id_o(en.getPkg_id_o());
			endevorViewElement.setPkg_exec_time_o(ConvertDateTime(en.getPkg_exec_date_o(), en.getPkg_exec_time_o()));
			endevorViewElement.setPkg_id(en.getPkg_id());
			endevorViewElement.setLocked_time(ConvertDateTime(en.getLocked_date(), en.getLocked_time()));
			endevorViewElement.setSite_id_f(en.getSite_id_f());
			endevorViewElement.setEnv_name_f(en.getEnv_name_f());
			endevorViewElement.setSys_name_f(en.getSys_name_f());
			endevorViewElement.setSbs_name_f(en.getSbs_name_f());
			endevorViewElement.setElm_f(en.getElm_f());
			endevorViewElement.setType_name_f(en.getType_name_f());
			endevorViewElement.setStg_num_f(en.getStg_num_f());
			endevorViewElement.setAct_that_updt_f(en.getAct_that_updt_f());
			// The from-location version and level numbers are merged the same way as the other
			// version/level pairs, so the view holds one combined text for them.
			endevorViewElement.setVvll_num_f(MergeVersionLevel(en.getVv_num_f(), en.getLl_num_f()));
			endevorViewElement.setAdd_updt_dsn_path_f(en.getAdd_updt_dsn_path_f());
			endevorViewElement.setAdd_updt_mbr_file_f(en.getAdd_updt_mbr_file_f());
			endevorViewElement.setRetr_dsn_path_t(en.getRetr_dsn_path_t());
			endevorViewElement.setRetr_mbr_file_t(en.getRetr_mbr_file_t());
			endevorViewElement.setUser_data(en.getUser_data());

			return endevorViewElement;
		} else if (obj instanceof EndevorServiceStub.ElementDetail) {
			EndevorServiceStub.ElementDetail en = (EndevorServiceStub.ElementDetail) obj;
			endevorViewElement = new ElementViewElement();
			endevorViewElement = new ElementViewElement();
			endevorViewElement.setFull_element_name(en.getFullElmName());
			endevorViewElement.setNosource(en.getNosource());
			endevorViewElement.setSite_id(en.getSiteId());
			endevorViewElement.setEnv_name(en.getEnvName());
			endevorViewElement.setStg_name(en.getStgName());
			endevorViewElement.setStg_id(en.getStgId());
			endevorViewElement.setStg_num(en.getStgNum());
			endevorViewElement.setStg_seq_num(en.getStgSeqNum());
			endevorViewElement.setSys_name(en.getSysName());
			endevorViewElement.setSbs_name(en.getSbsName());
			endevorViewElement.setType_name(en.getTypeName());
			endevorViewElement.setProc_grp_name(en.getProcGrpName());
			// Each service timestamp is a single Calendar, so no date/time joining is needed;
			// DateUtils.calendarToString does the conversion to text.
			endevorViewElement.setUpdate_time(DateUtils.calendarToString(en.getUpdtDate()));
			endevorViewElement.setSignout_id(en.getSignoutId());
			endevorViewElement.setElm_vvll(MergeVersionLevel(en.getElmVv(), en.getElmLl()));
			endevorViewElement.setCmpnt_vvll(MergeVersionLevel(en.getCmpntVv(), en.getCmpntLl()));
			endevorViewElement.setRel_id(en.getRelId());
			endevorViewElement.setLast_act_mod_elm(en.getLastActModElm());
			endevorViewElement.setLast_act(en.getLastAct());
			endevorViewElement.setEndevor_rc(en.getEndevorRc());
			endevorViewElement.setLast_act_time(DateUtils.calendarToString(en.getLastActDate()));
			endevorViewElement.setLast_act_usrid(en.getLastActUsrid());
			endevorViewElement.setLast_act_ccid(en.getLastActCcid());
			endevorViewElement.setLast_act_comment(en.getLastActComment());
			endevorViewElement.setElm_base_mbr(en.getElmBaseMbr());
			endevorViewElement.setElm_base_time(DateUtils.calendarToString(en.getElmBaseDate()));
			// The service returns statement counts as numbers, while the view setters take text,
			// so each count is written as decimal text; for example, 42 becomes "42".
			endevorViewElement.setElm_base_num_stmts(Integer.toString(en.getElmBaseNumStmts()));
			endevorViewElement.setBase_vvll(MergeVersionLevel(en.getBaseVv(), en.getBaseLl()));
			endevorViewElement.setBase_compressed(en.getBaseCompressed());
			endevorViewElement.setBase_usrid(en.getBaseUsrid());
			endevorViewElement.setBase_comment(en.getBaseComment());
			endevorViewElement.setElm_delta_mbr_name(en.getElmDeltaMbrName());
			endevorViewElement.setElm_last_ll_time(DateUtils.calendarToString(en.getElmLastLlDate()));
			endevorViewElement.setElm_last_ll_num_stmts(Integer.toString(en.getElmLastLlNumStmts()));
			endevorViewElement.setElm_last_ll_usrid(en.getElmLastLlUsrid());
			endevorViewElement.setElm_last_ll_ccid(en.getElmLastLlCcid());
			endevorViewElement.setElm_last_ll_comment(en.getElmLastLlComment());
			endevorViewElement.setElm_last_ll_num_insert(Integer.toString(en.getElmLastLlNumInsert()));
			endevorViewElement.setElm_last_ll_num_delete(Integer.toString(en.getElmLastLlNumDelete()));
			endevorViewElement.setElm_delta_format(en.getElmDeltaFormat());
			endevorViewElement.setCmpnt_mbr(en.getCmpntMbr());
			endevorViewElement.setCmpnt_time(DateUtils.calendarToString(en.getCmpntDate()));
			endevorViewElement.setCmpnt_base_num_stmts(Integer.toString(en.getCmpntBaseNumStmts()));
			// The service's component base version and level are strings like the CSV ones, so the
			// same padding and null rules apply here too.
			endevorViewElement.setCmpnt_base_vvll(MergeVersionLevel(en.getCmpntBaseVv(), en.getCmpntBaseLl()));
			endevorViewElement.setCmpnt_delta_mbr_name(en.getCmpntDeltaMbrName());
			endevorViewElement.setCmpnt_last_ll_time(DateUtils.calendarToString(en.getCmpntLastLlDate()));
			endevorViewElement.setCmpnt_last_ll_num_stmts(Integer.toString(en.getCmpntLastLlNumStmts()));
			endevorViewElement.setCmpnt_last_ll_num_insert(Integer.toString(en.getCmpntLastLlNumInsert()));
			endevorViewElement.setCmpnt_last_ll_num_delete(Integer.toString(en.getCmpntLastLlNumDelete()));
			endevorViewElement.setCmpnt_delta_format(en.getCmpntDeltaFormat());
			endevorViewElement.setCmpnt_list_monitor(en.getCmpntListMonitor());
			endevorViewElement.setCmpnt_list_copied(en.getCmpntListCopied());
			endevorViewElement.setCmpnt_list_loc(en.getCmpntListLoc());
			endevorViewElement.setMove_time(DateUtils.calendarToString(en.getMoveDate()));
			endevorViewElement.setMove_usrid(en.getMoveUsrid());
			endevorViewElement.setProc_flg(en.getProcFlg());
			endevorViewElement.setProc_failed(en.getProcFailed());
			endevorViewElement.setLast_proc_time(DateUtils.calendarToString(en.getLastProcDate()));
			endevorViewElement.setGenerate_time(DateUtils.calendarToString(en.getGenerateDate()));
			endevorViewElement.setGenerate_usrid(en.getGenerateUsrid());
			endevorViewElement.setGenerate_ccid(en.getGenerateCcid());
			endevorViewElement.setGenerate_comment(en.getGenerateComment());
			endevorViewElement.setFailed_lit(en.getFailedLit());
			endevorViewElement.setProc_name(en.getProcName());
			endevorViewElement.setProc_rc(en.getProcRc());
			endevorViewElement.setRetr_time(DateUtils.calendarToString(en.getRetrDate()));
			endevorViewElement.setRetr_usrid(en.getRetrUsrid());
			endevorViewElement.setRetr_ccid(en.getRetrCcid());
			endevorViewElement.setRetr_comment(en.getRetrComment());
			// The source-side package id and execution time are mapped to the _s fields, and the
			// output-side values that follow to the _o fields.
			endevorViewElement.setPkg_id_s(en.getPkgIdSource());
			endevorViewElement.setPkg_exec_time_s(DateUtils.calendarToString(en.getPkgExecDateSource()));
			endevorViewElement.setBacked_out_o(en.getBackedOutOutput());
			endevorViewElement.setPkg_id_o(en.getPkgIdOutput());
			endevorViewElement.setPkg_exec_time_o(DateUtils.calendarToString(en.getPkgExecDateOutput()));
			endevorViewElement.setPkg_id(en.getPkgId());
			endevorViewElement.setLocked_time(DateUtils.calendarToString(en.getLockedDate()));
			endevorViewElement.setSite_id_f(en.getSiteIdFrom());
			endevorViewElement.setEnv_name_f(en.getEnvNameFrom());
			endevorViewElement.setSys_name_f(en.getSysNameFrom());
			endevorViewElement.setSbs_name_f(en.getSbsNameFrom());
			endevorViewElement.setElm_f(en.getElmFrom());
			endevorViewElement.setType_name_f(en.getTypeNameFrom());
			endevorViewElement.setStg_num_f(en.getStgNumFrom());
			endevorViewElement.setAct_that_updt_f(en.getActThatUpdtFrom());
			endevorViewElement.setVvll_num_f(MergeVersionLevel(en.getVvNumFrom(), en.getLlNumFrom()));
			endevorViewElement.setAdd_updt_dsn_path_f(en.getAddUpdtDsnPathFrom());
			endevorViewElement.setAdd_updt_mbr_file_f(en.getAddUpdtMbrFileFrom());
			endevorViewElement.setRetr_dsn_path_t(en.getRetrDsnPathTo());
			endevorViewElement.setRetr_mbr_file_t(en.getRetrMbrFileTo());
			endevorViewElement.setUser_data(en.getUserData());

			return endevorViewElement;

		}
		// Reached for any object that is neither a CSV bean nor a service element detail,
		// including a null item.
		return null;
	}

	/**
	 * Pads each part to two characters with at most one leading zero and joins them, version
	 * first. For example, "12" and "3" give "1203", and "1" with an empty level gives "010". Parts
	 * already two or more characters long pass through unchanged. A null or whitespace-only
	 * version yields null whatever the level is.
	 */
	private String MergeVersionLevel(String version, String level) {
		if (version == null || version.trim().isEmpty()) {
			return null;
		}
		if (version.length() < 2) {
			version = "0" + version;
		}

		// Only the version is checked for null; a null level with a usable version throws
		// NullPointerException on this length call, which populateElementViewModel catches,
		// dropping that whole element from the result.
		if (level.length() < 2) {
			level = "0" + level;
		}
		return version + level;
	}

	/**
	 * Plain text concatenation with no parsing or checking; a null part appears as the text
	 * "null", so a null date with time "10:15" gives "null 10:15".
	 */
	private String ConvertDateTime(String date, String time) {
		return date + " " + time;
	}
}
