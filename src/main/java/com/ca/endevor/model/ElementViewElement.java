package com.ca.endevor.model;

import com.ca.endevor.element.ElementDescriptor;
import com.ca.endevor.ui.UIPlugin;

import java.util.List;
import java.util.Vector;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IContributorResourceAdapter;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Model for one element row of the element view. It holds every field of the element record as a
 * String, computes and caches the icon decorations, and serves a read-only subset of the fields to
 * the Properties view through IPropertySource.
 */
public class ElementViewElement extends ModelObject implements IPropertySource, IAdaptable {
   /**
    * Descriptors for element properties
    */
   protected Vector<PropertyDescriptor>   property_descriptors = new Vector<PropertyDescriptor>();
   
   /**
    * Element Property categories
    */
   public final static String C_BASIC="Basic Element Information";
   /**
    * Category texts are both the group headings in the Properties view and the key that groups
    * descriptors, so two descriptors share a group only if their strings are equal.
    */
   public final static String C_REL="Release ID Information";
   public final static String C_LAST="Last Action Information";
   public final static String C_BASEELM="Element Base Information";
   public final static String C_DELTA="Element Delta Information";
   public final static String C_COMPBASE="Component Base Information";
   public final static String C_COMPDELTA="Component Delta Information";
   public final static String C_MOVE="Last Element Move Information";
   public final static String C_PROC="Element Processor Information";
   public final static String C_RETR="Last Element Retrieve Information";
   public final static String C_PKG_LAST="Package Last Executed Against the Element Source Information";
   public final static String C_PKG_LAST_O="Package Last Executed Against the Element Outputs Information";
   public final static String C_PKG_LOCK="Package/Element Locking Information";
   public final static String C_LAST_FLOC="Last From CA Endevor SCM Location Information";
   public final static String C_RETR_TOFROM="Retrieve to/Add/Updt from Information";
   
   /**
    * Element Property Descriptors 
    */
   public final static String E_ID_BASIC_FULL_ELEMENT_NAME = "element.basic.fullelementname"; //$NON-NLS-1$
   /**
    * Property ids must stay distinct, because getPropertyValue picks the value by equals on these
    * strings and returns the first match.
    */
   public final static String E_ID_BASIC_NOSOURCE = "element.basic.nosource";
   public final static String E_ID_BASIC_SITEID = "element.basic.site_id";
   public final static String E_ID_BASIC_ENVIRONMENT = "element.basic.environment";
   public final static String E_ID_BASIC_STAGEID = "element.basic.stageid";
   public final static String E_ID_BASIC_STAGENUM = "element.basic.stagenum";
   public final static String E_ID_BASIC_STAGESEQNUM = "element.basic.stageseqnum";
   public final static String E_ID_BASIC_SYSTEM = "element.basic.system";
   public final static String E_ID_BASIC_SUBSYSTEM = "element.basic.subsystem";
   public final static String E_ID_BASIC_TYPE = "element.basic.type";
   public final static String E_ID_BASIC_PROCGRPNAME = "element.basic.procgrp";
   public final static String E_ID_BASIC_UPDATETIME = "element.basic.updatetime";
   public final static String E_ID_BASIC_SIGNOUTID = "element.basic.signoutid";
   public final static String E_ID_BASIC_ELMVVLL = "element.basic.elmvvll";
   public final static String E_ID_BASIC_CMPNTVVLL = "element.basic.cmpntvvll";
   public final static String E_ID_REL_RELID = "element.rel.relid";
   public final static String E_ID_LASTACT_LASTACT_MOD_ELM = "element.lastact.modelm";
   public final static String E_ID_LASTACT_LASTACT = "element.lastact.lastact";
   public final static String E_ID_LASTACT_LASTACT2 = "element.lastact.lastact2";
   public final static String E_ID_LASTACT_ENDEVOR_RC = "element.lastact.endevorrc";
   public final static String E_ID_LASTACT_TIME = "element.lastact.time";
   public final static String E_ID_LASTACT_USRID = "element.lastact.userid";
   public final static String E_ID_LASTACT_CCID = "element.lastact.ccid";
   public final static String E_ID_LASTACT_COMMENT = "element.lastact.comment";
   public final static String E_ID_BASEELM_ELM_BASE_MBR = "element.baseelm.elm_base_mbr";
   public final static String E_ID_BASEELM_ELM_BASE_TIME = "element.baseelm.elm_base_time";
   public final static String E_ID_BASEELM_ELM_BASE_NUM_STMTS = "element.baseelm.elm_base_num_stmts";
   public final static String E_ID_BASEELM_BASE_VVLL = "element.baseelm.base_vvll";
   public final static String E_ID_BASEELM_BASE_COMPRESSED = "element.baseelm.base_compressed";
   public final static String E_ID_BASEELM_BASE_USRID = "element.baseelm.base_usrid";
   public final static String E_ID_BASEELM_BASE_COMMENT = "element.baseelm.base_comment";
   public final static String E_ID_ELMDELTA_MBR_NAME = "element.elmdelta.elm_delta_mbr_name";
   public final static String E_ID_ELMDELTA_ELM_LAST_LL_TIME = "element.elmdelta.elm_last_ll_time";
   public final static String E_ID_ELMDELTA_ELM_LAST_LL_NUM_STMTS = "element.elmdelta.elm_last_ll_num_stmts";
   public final static String E_ID_ELMDELTA_ELM_LAST_LL_USRID = "element.elmdelta.elm_last_ll_usrid";
   public final static String E_ID_ELMDELTA_ELM_LAST_LL_CCID = "element.elmdelta.elm_last_ll_ccid";
   public final static String E_ID_ELMDELTA_ELM_LAST_LL_COMMENT = "element.elmdelta.elm_last_ll_comment";
   public final static String E_ID_ELMDELTA_ELM_LAST_LL_NUM_INSERT = "element.elmdelta.elm_last_ll_num_insert";
   public final static String E_ID_ELMDELTA_ELM_LAST_LL_DELETE = "element.elmdelta.elm_last_ll_num_delete";
   public final static String E_ID_ELMDELTA_ELM_DELTA_FORMAT = "element.elmdelta.elm_delta_format";
   public final static String E_ID_COMP_BASE_CMPNT_MBR = "element.compbase.cmpnt_mbr";
   public final static String E_ID_COMP_BASE_CMPNT_TIME = "element.compbase.cmpnt_time";
   public final static String E_ID_COMP_BASE_CMPNT_BASE_NUM_STMTS = "element.compbase.cmpnt_base_num_stmts";
   public final static String E_ID_COMP_BASE_CMPNT_BASE_VVLL = "element.compbase.cmpnt_base_vvll";
   public final static String E_ID_COMP_DELTA_CMPNT_MBR_NAME = "element.compdelta.cmpnt_delta_mbr_name";
   public final static String E_ID_COMP_DELTA_CMPNT_LAST_LL_TIME = "element.compdelta.cmpnt_last_ll_time";
   public final static String E_ID_COMP_DELTA_CMPNT_LAST_LL_NUM_STMTS = "element.compdelta.cmpnt_last_ll_num_stmts";
   public final static String E_ID_COMP_DELTA_CMPNT_LAST_LL_NUM_INSERT = "element.compdelta.cmpnt_last_ll_num_insert";
   public final static String E_ID_COMP_DELTA_CMPNT_LAST_LL_NUM_DELETE = "element.compdelta.cmpnt_last_ll_num_delete";
   public final static String E_ID_COMP_DELTA_CMPNT_DELTA_FORMAT = "element.compdelta.cmpnt_delta_format";
   public final static String E_ID_COMP_DELTA_CMPNT_LIST_MONITOR = "element.compdelta.cmpnt_list_monitor";
   public final static String E_ID_COMP_DELTA_CMPNT_LIST_COPIED = "element.compdelta.cmpnt_list_copied";
   public final static String E_ID_COMP_DELTA_CMPNT_LIST_LOC = "element.compdelta.cmpnt_list_loc";
   public final static String E_ID_MOVE_TIME = "element.move.move_time";
   public final static String E_ID_MOVE_USRID = "element.move.move_usrid";
   public final static String E_ID_PROC_PROC_FLG = "element.proc.proc_flg";
   public final static String E_ID_PROC_PROC_FAILED = "element.proc.proc_failed";
   public final static String E_ID_PROC_LAST_PROC_TIME = "element.proc.last_proc_time";
   public final static String E_ID_PROC_GENERATE_TIME = "element.proc.generate_time";
   public final static String E_ID_PROC_GENERATE_USRID = "element.proc.generate_usrid";
   public final static String E_ID_PROC_GENERATE_CCID = "element.proc.generate_ccid";
   public final static String E_ID_PROC_GENERATE_COMMENT = "element.proc.generate_comment";
   public final static String E_ID_PROC_FAILED_LIT = "element.proc.failed_lit";
   public final static String E_ID_PROC_PROC_NAME = "element.proc.proc_name";
   public final static String E_ID_PROC_PROC_RC = "element.proc.proc_rc";
   public final static String E_ID_RETRIEVE_RETR_TIME = "element.retrieve.retr_time";
   public final static String E_ID_RETRIEVE_RETR_USRID = "element.retrieve.retr_usrid";
   public final static String E_ID_RETRIEVE_RETR_CCID = "element.retrieve.retr_ccid";
   public final static String E_ID_RETRIEVE_RETR_COMMENT = "element.retrieve.retr_comment";
   public final static String E_ID_PKG_LAST_EXEC_PKG_ID_S = "element.pkglast.pkg_id_s";
   public final static String E_ID_PKG_LAST_EXEC_PKG_EXEC_TIME_S = "element.pkglast.pkg_exec_time_s";
   public final static String E_ID_PKG_LAST_OUT_BACKED_OUT_O = "element.pkglastout.backed_out_o";
   public final static String E_ID_PKG_LAST_OUT_PKG_ID_O = "element.pkglastout.pkg_id_o";
   public final static String E_ID_PKG_LAST_OUT_PKG_EXEC_TIME_O = "element.pkglastout.pkg_exec_time_o";
   public final static String E_ID_PKG_LOCK_PKG_ID = "element.pkglock.pkg_id";
   public final static String E_ID_PKG_LOCK_LOCKED_TIME = "element.pkglock.locked_time";
   public final static String E_ID_LAST_FLOC_SITE_ID_F = "element.lastfloc.site_id_f";
   public final static String E_ID_LAST_FLOC_ENV_NAME_F = "element.lastfloc.env_name_f";
   public final static String E_ID_LAST_FLOC_SYS_NAME_F = "element.lastfloc.sys_name_f";
   public final static String E_ID_LAST_FLOC_SBS_NAME_F = "element.lastfloc.sbs_name_f";
   public final static String E_ID_LAST_FLOC_ELM_F = "element.lastfloc.elm_f";
   public final static String E_ID_LAST_FLOC_TYPE_NAME_F = "element.lastfloc.type_name_f";
   public final static String E_ID_LAST_FLOC_STG_NUM_F = "element.lastfloc.stg_num_f";
   public final static String E_ID_LAST_FLOC_ACT_THAT_UPDT_F = "element.lastfloc.act_that_updt_f";
   public final static String E_ID_LAST_FLOC_VVLL_NUM_F = "element.lastfloc.vvll_num_f";
   public final static String E_ID_RETR_TOFROM_ADD_UPDT_DSN_PATH_F = "element.retrtofrom.add_updt_dsn_path_f";
   public final static String E_ID_RETR_TOFROM_ADD_UPDT_MBR_FILE_F = "element.retrtofrom.add_updt_mbr_file_f";
   public final static String E_ID_RETR_TOFROM_RETR_DSN_PATH_T = "element.retrtofrom.retr_dsn_path_t";
   public final static String E_ID_RETR_TOFROM_RETR_MBR_FILE_T = "element.retrtofrom.retr_mbr_file_t";
   public final static String E_ID_RETR_TOFROM_USER_DATA = "element.retrtofrom.user_data";
   
   
   /** Cached decoration states of element, computed on first request*/
   private Integer status_decor, signout_decor, pkg_lck_decor;
   /**
    * The four decoration caches use null for "not yet computed". No setter and no update method
    * resets them, so each keeps its first computed value for the life of the object.
    */
   private Integer element_name_decor;
   /** Base element type in list of types 0-Element, 1-Element Directory within Type, 2-Directory of Type */
   private int element_type;
   /** Flag indicating if element is using components or not*/
   private boolean using_components;
   /** Flag indicating that element was retrieved from Endevor and not just scanned in*/
   private boolean retrieved;
   /** Reference to project containing reference to the Endevor connection to the host */
   private Project project=null;
   /** List of components*/
   private List<Component> components=null;
   
   /**
    * Every setter runs its argument through emptyString, so any field that has been set is never
    * null; a null input becomes "". A field whose setter was never called stays null.
    */
   private String full_element_name, nosource, site_id, env_name,
      stg_name, stg_id, stg_num, stg_seq_num, sys_name,       
      sbs_name, type_name, proc_grp_name, update_time, signout_id,       
      elm_vvll, cmpnt_vvll, rel_id, last_act_mod_elm, last_act,
      endevor_rc, last_act_time, last_act_usrid, last_act_ccid, last_act_comment,
      elm_base_mbr, elm_base_time, elm_base_num_stmts, base_vvll, base_compressed, base_usrid, base_comment,
      elm_delta_mbr_name, elm_last_ll_time, elm_last_ll_num_stmts, elm_last_ll_usrid,
      elm_last_ll_ccid, elm_last_ll_comment, elm_last_ll_num_insert, elm_last_ll_num_delete, elm_delta_format,
      cmpnt_mbr, cmpnt_time, cmpnt_base_num_stmts, cmpnt_base_vvll,
      cmpnt_delta_mbr_name, cmpnt_last_ll_time, cmpnt_last_ll_num_stmts, cmpnt_last_ll_num_insert, cmpnt_last_ll_num_delete, cmpnt_delta_format, cmpnt_list_monitor,
      cmpnt_list_copied, cmpnt_list_loc, move_time, move_usrid,
      proc_flg, proc_failed, last_proc_time, generate_time, generate_usrid, generate_ccid, generate_comment,
      failed_lit, proc_name, proc_rc, retr_time, retr_usrid, retr_ccid, retr_comment,         
      pkg_id_s, pkg_exec_time_s, backed_out_o, pkg_id_o, pkg_exec_time_o,
      pkg_id, locked_time,
      site_id_f, env_name_f, sys_name_f, sbs_name_f, elm_f, type_name_f,
      stg_num_f, act_that_updt_f, vvll_num_f,  add_updt_dsn_path_f,
      add_updt_mbr_file_f, retr_dsn_path_t, retr_mbr_file_t, user_data;
   
   /**
    * Constructor of element
    */
   public ElementViewElement()
   {
      //initialize property descriptor for element
      initializeProperties();
   }

   /**
    * Initializes element properties description
    */
   protected void initializeProperties() {
      // Basic property group
      PropertyDescriptor full_element_name_pdescriptor = new PropertyDescriptor(E_ID_BASIC_FULL_ELEMENT_NAME, "Full Element Name:");
      // Each descriptor is added to the Vector in this order, and getPropertyDescriptors returns
      // them in the same order. A descriptor whose id has no branch in getPropertyValue shows a
      // null value.
      full_element_name_pdescriptor.setCategory(C_BASIC);
      property_descriptors.add(full_element_name_pdescriptor);
      // Labelled "Sourced:" although the field holds the nosource flag. getPropertyValue inverts
      // the value to fit this label.
      PropertyDescriptor nosource_pdescriptor = new PropertyDescriptor(E_ID_BASIC_NOSOURCE, "Sourced:");
      nosource_pdescriptor.setCategory(C_BASIC);
      property_descriptors.add(nosource_pdescriptor);
      PropertyDescriptor environment_pdescriptor = new PropertyDescriptor(E_ID_BASIC_ENVIRONMENT, "Environment:");
      environment_pdescriptor.setCategory(C_BASIC);
      property_descriptors.add(environment_pdescriptor);
      PropertyDescriptor stagenum_pdescriptor = new PropertyDescriptor(E_ID_BASIC_STAGENUM, "Stage #: ");
      stagenum_pdescriptor.setCategory(C_BASIC);
      property_descriptors.add(stagenum_pdescriptor);
      // System, subsystem and type labels come from message keys shared with the project property
      // page, so changing those keys changes the labels in both places.
      PropertyDescriptor system = new PropertyDescriptor(E_ID_BASIC_SYSTEM, UIPlugin.bind("CAProjectPropertyPage.system"));
      system.setCategory(C_BASIC);
      property_descriptors.add(system);
      PropertyDescriptor subsystem = new PropertyDescriptor(E_ID_BASIC_SUBSYSTEM, UIPlugin.bind("CAProjectPropertyPage.subsystem"));
      subsystem.setCategory(C_BASIC);
      property_descriptors.add(subsystem);
      PropertyDescriptor type = new PropertyDescriptor(E_ID_BASIC_TYPE, UIPlugin.bind("CAProjectPropertyPage.type"));
      type.setCategory(C_BASIC);
      property_descriptors.add(type);
      PropertyDescriptor prog_grp_name_pdescriptor = new PropertyDescriptor(E_ID_BASIC_PROCGRPNAME, "Processor Group Name:");
      prog_grp_name_pdescriptor.setCategory(C_BASIC);
      property_descriptors.add(prog_grp_name_pdescriptor);
      PropertyDescriptor signout_id_pdescriptor = new PropertyDescriptor(E_ID_BASIC_SIGNOUTID, "Signout ID:");
      signout_id_pdescriptor.setCategory(C_BASIC);
      property_descriptors.add(signout_id_pdescriptor);
           
      PropertyDescriptor elm_vvll_pdescriptor = new PropertyDescriptor(E_ID_BASIC_ELMVVLL, "Element VVLL:");
      elm_vvll_pdescriptor.setCategory(C_BASIC);
      property_descriptors.add(elm_vvll_pdescriptor);
      // The last action is listed twice, once under Basic and once under Last Action, with two
      // different ids. A descriptor carries a single category, and ids must be distinct for
      // getPropertyValue to tell them apart. Both ids return getLast_act.
      PropertyDescriptor last_act_pdescriptor = new PropertyDescriptor(E_ID_LASTACT_LASTACT, "Last Action:");
      last_act_pdescriptor.setCategory(C_BASIC);
      property_descriptors.add(last_act_pdescriptor);
      PropertyDescriptor pkg_lock_pkg_id_pdescriptor = new PropertyDescriptor(E_ID_PKG_LOCK_PKG_ID, "Lock Package:");
      pkg_lock_pkg_id_pdescriptor.setCategory(C_BASIC);
      property_descriptors.add(pkg_lock_pkg_id_pdescriptor);
      PropertyDescriptor pkg_last_out_pkg_id_o_pdescriptor = new PropertyDescriptor(E_ID_PKG_LAST_OUT_PKG_ID_O, "Output Package:");
      pkg_last_out_pkg_id_o_pdescriptor.setCategory(C_BASIC);
      property_descriptors.add(pkg_last_out_pkg_id_o_pdescriptor);
      PropertyDescriptor pkg_last_exec_pkg_id_s_pdescriptor = new PropertyDescriptor(E_ID_PKG_LAST_EXEC_PKG_ID_S, "Source Package:");
      pkg_last_exec_pkg_id_s_pdescriptor.setCategory(C_BASIC);
      property_descriptors.add(pkg_last_exec_pkg_id_s_pdescriptor);
      // Last Action property group
      PropertyDescriptor last_act_mod_elm_pdescriptor = new PropertyDescriptor(E_ID_LASTACT_LASTACT_MOD_ELM, "Last Action modifying Element:");
      last_act_mod_elm_pdescriptor.setCategory(C_LAST);
      property_descriptors.add(last_act_mod_elm_pdescriptor);
      // Second descriptor for the same last-action value, shown in the Last Action group. Its id
      // maps to getLast_act in getPropertyValue.
      PropertyDescriptor last_act_pdescriptor2 = new PropertyDescriptor(E_ID_LASTACT_LASTACT2, "Last Action:");
      last_act_pdescriptor2.setCategory(C_LAST);
      property_descriptors.add(last_act_pdescriptor2);
      PropertyDescriptor endevor_rc_pdescriptor = new PropertyDescriptor(E_ID_LASTACT_ENDEVOR_RC, "Endevor RC:");
      endevor_rc_pdescriptor.setCategory(C_LAST);
      property_descriptors.add(endevor_rc_pdescriptor);
      PropertyDescriptor last_act_time_pdescriptor = new PropertyDescriptor(E_ID_LASTACT_TIME, "Last Action Time:");
      last_act_time_pdescriptor.setCategory(C_LAST);
      property_descriptors.add(last_act_time_pdescriptor);
      PropertyDescriptor last_act_usrid_pdescriptor = new PropertyDescriptor(E_ID_LASTACT_USRID, "Last Action User ID:");
      last_act_usrid_pdescriptor.setCategory(C_LAST);
      property_descriptors.add(last_act_usrid_pdescriptor);
      PropertyDescriptor last_act_ccid_pdescriptor = new PropertyDescriptor(E_ID_LASTACT_CCID, "Last Action CCID:");
      last_act_ccid_pdescriptor.setCategory(C_LAST);
      property_descriptors.add(last_act_ccid_pdescriptor);
      PropertyDescriptor last_act_comment_pdescriptor = new PropertyDescriptor(E_ID_LASTACT_COMMENT, "Last Action Comment:");
      last_act_comment_pdescriptor.setCategory(C_LAST);
      property_descriptors.add(last_act_comment_pdescriptor); 
      // Processor name and return code are grouped with the last action, not with the processor
      // category.
      PropertyDescriptor proc_proc_name_pdescriptor = new PropertyDescriptor(E_ID_PROC_PROC_NAME, "Processor Name:");
      proc_proc_name_pdescriptor.setCategory(C_LAST);
      property_descriptors.add(proc_proc_name_pdescriptor);
      PropertyDescriptor proc_proc_rc_pdescriptor = new PropertyDescriptor(E_ID_PROC_PROC_RC, "Processor RC:");
      proc_proc_rc_pdescriptor.setCategory(C_LAST);
      property_descriptors.add(proc_proc_rc_pdescriptor);   
      // The From data set is shown under the element delta group. Its displayed value is built
      // from both the path and the member fields in getPropertyValue.
      PropertyDescriptor retr_tofrom_add_update_dsn_path_f_pdescriptor = new PropertyDescriptor(E_ID_RETR_TOFROM_ADD_UPDT_DSN_PATH_F, "From DS Name:");
      retr_tofrom_add_update_dsn_path_f_pdescriptor.setCategory(C_DELTA);
      property_descriptors.add(retr_tofrom_add_update_dsn_path_f_pdescriptor);
      PropertyDescriptor elmdelta_elm_last_ll_time_pdescriptor = new PropertyDescriptor(E_ID_ELMDELTA_ELM_LAST_LL_TIME, "Time:");
      elmdelta_elm_last_ll_time_pdescriptor.setCategory(C_DELTA);
      property_descriptors.add(elmdelta_elm_last_ll_time_pdescriptor);
      PropertyDescriptor elmdelta_elm_last_ll_usrid_pdescriptor = new PropertyDescriptor(E_ID_ELMDELTA_ELM_LAST_LL_USRID, "User ID:");
      elmdelta_elm_last_ll_usrid_pdescriptor.setCategory(C_DELTA);
      property_descriptors.add(elmdelta_elm_last_ll_usrid_pdescriptor);
      PropertyDescriptor elmdelta_elm_last_ll_ccid_pdescriptor = new PropertyDescriptor(E_ID_ELMDELTA_ELM_LAST_LL_CCID, "CCID:");
      elmdelta_elm_last_ll_ccid_pdescriptor.setCategory(C_DELTA);
      property_descriptors.add(elmdelta_elm_last_ll_ccid_pdescriptor);
      PropertyDescriptor elmdelta_elm_last_ll_comment_pdescriptor = new PropertyDescriptor(E_ID_ELMDELTA_ELM_LAST_LL_COMMENT, "Comment:");
      elmdelta_elm_last_ll_comment_pdescriptor.setCategory(C_DELTA);
      property_descriptors.add(elmdelta_elm_last_ll_comment_pdescriptor);
      PropertyDescriptor elmdelta_elm_delta_format_pdescriptor = new PropertyDescriptor(E_ID_ELMDELTA_ELM_DELTA_FORMAT, "Element Delta Format:");
      elmdelta_elm_delta_format_pdescriptor.setCategory(C_DELTA);
      property_descriptors.add(elmdelta_elm_delta_format_pdescriptor);
      PropertyDescriptor proc_generate_usrid_pdescriptor = new PropertyDescriptor(E_ID_PROC_GENERATE_USRID, "User ID:");
      proc_generate_usrid_pdescriptor.setCategory(C_PROC);
      property_descriptors.add(proc_generate_usrid_pdescriptor);
      PropertyDescriptor proc_generate_time_pdescriptor = new PropertyDescriptor(E_ID_PROC_GENERATE_TIME, "Time:");
      proc_generate_time_pdescriptor.setCategory(C_PROC);
      property_descriptors.add(proc_generate_time_pdescriptor);
      PropertyDescriptor proc_generate_ccid_pdescriptor = new PropertyDescriptor(E_ID_PROC_GENERATE_CCID, "CCID:");
      proc_generate_ccid_pdescriptor.setCategory(C_PROC);
      property_descriptors.add(proc_generate_ccid_pdescriptor);
      PropertyDescriptor proc_generate_comment_pdescriptor = new PropertyDescriptor(E_ID_PROC_GENERATE_COMMENT, "Comment:");
      proc_generate_comment_pdescriptor.setCategory(C_PROC);
      property_descriptors.add(proc_generate_comment_pdescriptor);
      PropertyDescriptor retrieve_retr_time_pdescriptor = new PropertyDescriptor(E_ID_RETRIEVE_RETR_TIME, "Time:");
      retrieve_retr_time_pdescriptor.setCategory(C_RETR);
      property_descriptors.add(retrieve_retr_time_pdescriptor);
      PropertyDescriptor retrieve_retr_usrid_pdescriptor = new PropertyDescriptor(E_ID_RETRIEVE_RETR_USRID, "User ID:");
      retrieve_retr_usrid_pdescriptor.setCategory(C_RETR);
      property_descriptors.add(retrieve_retr_usrid_pdescriptor);
      PropertyDescriptor retrieve_retr_ccid_pdescriptor = new PropertyDescriptor(E_ID_RETRIEVE_RETR_CCID, "CCID:");
      retrieve_retr_ccid_pdescriptor.setCategory(C_RETR);
      property_descriptors.add(retrieve_retr_ccid_pdescriptor);
      PropertyDescriptor retrieve_retr_comment_pdescriptor = new PropertyDescriptor(E_ID_RETRIEVE_RETR_COMMENT, "Comment:");
      retrieve_retr_comment_pdescriptor.setCategory(C_RETR);
      property_descriptors.add(retrieve_retr_comment_pdescriptor);
      // The To data set is shown under the retrieve group, and its value is also built from the
      // path and member fields.
      PropertyDescriptor retr_tofrom_retr_dsn_path_t_pdescriptor = new PropertyDescriptor(E_ID_RETR_TOFROM_RETR_DSN_PATH_T, "To DS Name:");
      retr_tofrom_retr_dsn_path_t_pdescriptor.setCategory(C_RETR);
      property_descriptors.add(retr_tofrom_retr_dsn_path_t_pdescriptor);

      PropertyDescriptor baseelm_elm_base_time_pdescriptor = new PropertyDescriptor(E_ID_BASEELM_ELM_BASE_TIME, "Time:");
      baseelm_elm_base_time_pdescriptor.setCategory(C_BASEELM);
      property_descriptors.add(baseelm_elm_base_time_pdescriptor);
      PropertyDescriptor baseelm_elm_base_usrid_pdescriptor = new PropertyDescriptor(E_ID_BASEELM_BASE_USRID, "User Id:");
      baseelm_elm_base_usrid_pdescriptor.setCategory(C_BASEELM);
      property_descriptors.add(baseelm_elm_base_usrid_pdescriptor);
      PropertyDescriptor baseelm_elm_base_comment_pdescriptor = new PropertyDescriptor(E_ID_BASEELM_BASE_COMMENT, "Comment:");
      baseelm_elm_base_comment_pdescriptor.setCategory(C_BASEELM);
      property_descriptors.add(baseelm_elm_base_comment_pdescriptor);

      // The component VVLL appears only under Component Delta. It is empty for an element that is
      // not component-based.
      PropertyDescriptor basic_cmpntvvll_pdescriptor = new PropertyDescriptor(E_ID_BASIC_CMPNTVVLL, "VVLL:");
      basic_cmpntvvll_pdescriptor.setCategory(C_COMPDELTA);
      property_descriptors.add(basic_cmpntvvll_pdescriptor);
      PropertyDescriptor comp_delta_cmpnt_delta_format_pdescriptor = new PropertyDescriptor(E_ID_COMP_DELTA_CMPNT_DELTA_FORMAT, "Delta Format:");
      comp_delta_cmpnt_delta_format_pdescriptor.setCategory(C_COMPDELTA);
      property_descriptors.add(comp_delta_cmpnt_delta_format_pdescriptor);           
      
      // Only these From-location fields get descriptors. The From site and stage number are stored
      // but not shown.
      PropertyDescriptor last_Floc_env_name_pdescriptor = new PropertyDescriptor(E_ID_LAST_FLOC_ENV_NAME_F, "From Environment:");
      last_Floc_env_name_pdescriptor.setCategory(C_LAST_FLOC);
      property_descriptors.add(last_Floc_env_name_pdescriptor);
      PropertyDescriptor last_Floc_sys_name_pdescriptor = new PropertyDescriptor(E_ID_LAST_FLOC_SYS_NAME_F, "From System:");
      last_Floc_sys_name_pdescriptor.setCategory(C_LAST_FLOC);
      property_descriptors.add(last_Floc_sys_name_pdescriptor);
      PropertyDescriptor last_Floc_sbs_name_pdescriptor = new PropertyDescriptor(E_ID_LAST_FLOC_SBS_NAME_F, "From Subsystem:");
      last_Floc_sbs_name_pdescriptor.setCategory(C_LAST_FLOC);
      property_descriptors.add(last_Floc_sbs_name_pdescriptor);
      PropertyDescriptor last_Floc_elm_F_pdescriptor = new PropertyDescriptor(E_ID_LAST_FLOC_ELM_F, "From Element:");
      last_Floc_elm_F_pdescriptor.setCategory(C_LAST_FLOC);
      property_descriptors.add(last_Floc_elm_F_pdescriptor);
      PropertyDescriptor last_Floc_type_name_pdescriptor = new PropertyDescriptor(E_ID_LAST_FLOC_TYPE_NAME_F, "From Type:");
      last_Floc_type_name_pdescriptor.setCategory(C_LAST_FLOC);
      property_descriptors.add(last_Floc_type_name_pdescriptor);
      PropertyDescriptor last_Floc_vvll_num_f_pdescriptor = new PropertyDescriptor(E_ID_LAST_FLOC_VVLL_NUM_F, "From VVLL:");
      last_Floc_vvll_num_f_pdescriptor.setCategory(C_LAST_FLOC);
      property_descriptors.add(last_Floc_vvll_num_f_pdescriptor);
      PropertyDescriptor last_Floc_act_that_updt_f_pdescriptor = new PropertyDescriptor(E_ID_LAST_FLOC_ACT_THAT_UPDT_F, "Action:");
      last_Floc_act_that_updt_f_pdescriptor.setCategory(C_LAST_FLOC);
      property_descriptors.add(last_Floc_act_that_updt_f_pdescriptor);
     
   }

   /**
    * ElementViewElement Constructor
    * @param ele - name of element
    * @param env - name of environment
    * @param sys - name of system
    * @param sub - name of subsystem
    * @param stage - name of stage
    * @param typ - name of type
    * @param ver - version
    */
   public ElementViewElement(String ele,String env, String sys,String sub,String stage,String typ,String ver)
   {
      //initialize property descriptor for element
      initializeProperties();
      setFull_element_name(ele);
      setEnv_name(env);
      setSys_name(sys);
      setSbs_name(sub);
      setStg_name(stage);
      setType_name(typ);
      // The version text is stored as the element VVLL. getElementDescriptor later splits it as
      // two version characters followed by two level characters.
      setElm_vvll(ver);
      // No project is attached here, so any code that needs the element's Endevor connection gets
      // null from getProject.
      project=null;
   } 
   
   /**
    * ElementViewElement Constructor
    * @param file - file element to be scanned in
    * @param project - project connected to an Endevor host 
    */
   public ElementViewElement(IFile file,Project project)
   {
      // Removes the directory and the last extension from the file name, so "PROG1.cbl" becomes
      // "PROG1".
      String name = FilenameUtils.getBaseName(file.getName());
      String                   extension=file.getFileExtension();
      // Without a project the type is the raw file extension, for example "cbl".
      String type=extension;
      // With a project, the project's connection maps the extension to an Endevor type name for
      // that project.
      if(project!=null)  type = project.connection.getTypeBasedOnExtension(project,extension);
      
      setFull_element_name(name);
      setType_name(type);
      // Keeps the project so the element can later reach its Endevor connection.
      this.project = project;
      //initialize property descriptor for element
      initializeProperties();
   }

   /**
    * Create a new ElementDescriptor from existing ElementViewElement
    * @param prj - project supplying the CCID and comment
    * @return An ElementDescriptor describing this element.
    */
   public ElementDescriptor getElementDescriptor(IProject prj) {
      ElementDescriptor desc = new ElementDescriptor();
      // CCID and comment come from the project passed in. Every other field comes from this
      // element.
      desc.setCcid(prj.getCCID());
      desc.setComm(prj.getDescription());
      desc.setEle(getFull_element_name());
      desc.setTyp(getType_name());
      desc.setEnv(getEnv_name());
      // The descriptor gets the stage ID, not the stage name or stage number, so stg_id must be
      // filled for this to carry a stage.
      desc.setStg(getStg_id());
      desc.setSub(getSbs_name());
      desc.setSys(getSys_name());
      desc.setTyp(getType_name());
      desc.setPgroup(getProc_grp_name());
      // An empty VVLL leaves both version and level blank in the descriptor instead of splitting
      // it.
      if((getElm_vvll()==null)||getElm_vvll().isEmpty())
      {
         desc.setVer("");
         desc.setLev("");
      }
      else {
         // Assumes the VVLL text holds two version digits followed by two level digits. For "0105"
         // this gives version "01" and level "05". A non-empty value shorter than four characters
         // makes substring throw StringIndexOutOfBoundsException, and anything past the fourth
         // character is dropped.
         desc.setVer(getElm_vvll().substring(0, 2));
         desc.setLev(getElm_vvll().substring(2, 4));
      }

      return desc;
   }

   /**
    * Returns base element type in list of types where 0-Element, 1-Element Directory within Type, 2-Directory of Type
    * @return the base element type
    */
   public int getElement_type() {
      return element_type;
   }

   /**
    * Sets Base element type in list of types where 0-Element, 1-Element Directory within Type, 2-Directory of Type
    * @param element_type the element_type to set
    */
   public void setElement_type(int element_type) {
      this.element_type = element_type;
   }

   /**
    * Returns flag indicating if element is using components or not
    * @return boolean true if element is using components or false if is not.
    */
   public boolean isUsing_components() {
      return using_components;
   }

   /**
    * Sets flag indicating if element is using components or not 
    * @param using_components
    */
   public void setUsing_components(boolean using_components) {
      this.using_components = using_components;
   }

   /**
    * Returns flag indicating that element was retrieved from Endevor and not just scanned in 
    * @return boolean true if element was retrieved from Endevor and not scanned in
    *         boolean false if element was not retrieved from Endevor just scanned in.
    */
   public boolean isRetrieved() {
      return retrieved;
   }

   /**
    * Sets flag indicating that element was retrieved from Endevor and not just scanned in 
    * @param retrieved
    */
   public void setRetrieved(boolean retrieved) {
      this.retrieved = retrieved;
   }
   
   /**
    * Returns status of element
    * @return integer with ID of status of element
    */
   public int getStatus_decor() {
      // Status code rules, applied in order: 1 not generated, 0 clean, 2 warning, 3 error, 4
      // fatal. The result is computed once and kept in status_decor. Later changes to the return
      // codes or the generate time are not seen on this object.
      if (status_decor==null) {
         int ndvrRc, prRC;
         try{
            // Any Endevor return code that does not parse as an integer, including the empty
            // string a setter stores in place of null, is scored as 20. That puts it above both
            // the 8 and 12 thresholds below, so an unreadable code never counts as a success or a
            // warning.
            ndvrRc = Integer.parseInt(getEndevor_rc());
         } catch(NumberFormatException nfe){
            ndvrRc = 20;
         }
         try{
            // Same rule for the processor return code: a blank or non-numeric value becomes 20,
            // above the 4 and 8 thresholds used below.
            prRC = Integer.parseInt(getProc_rc());
         } catch(NumberFormatException nfe){
            prRC = 20;
         }
         // An empty generate time wins over every return code, so an element that has never been
         // generated always shows as not generated (1), even when both return codes are 0. The
         // check has to come before the return-code tests, or a never-generated element with blank
         // codes would fall through to the fatal state instead.
         if (getGenerate_time()==null || getGenerate_time().isEmpty()){
            status_decor = 1;
         }
         else if (ndvrRc == 0 && prRC ==0){
            status_decor = 0;
         }
         else if (ndvrRc <= 8 && prRC <= 4){
            status_decor = 2;
         }
         else if (ndvrRc > 12 && prRC > 8){
            status_decor = 4;
         }
         else
            status_decor = 3;
      }
      return status_decor;
   }
   
   /**
    * Returns image for status of element 
    * @return Image of status of element, null in most cases if element is set ok
    */
   public Image getStatus_decor_Image() {
      // Status codes map to overlay images. 0 and any code not listed return null, meaning no
      // overlay.
      switch (getStatus_decor()) {
         case 0:
            // element was processed and appears to be ok - no need for icon decor
            break;
         case 1:
            return UIPlugin.getDefault().getImage("not_generated.png");
         case 2:
            return UIPlugin.getDefault().getImage("warning.png");
         case 3:
            return UIPlugin.getDefault().getImage("error2.png");
         case 4:
            return UIPlugin.getDefault().getImage("error_fatal.png");
      }
      // start with no decor
      return null;
   }

   /**
    * Returns state of element with regards to signout
    * @return integer with ID of state of signout
    */
   public int getSignout_decor() {
      // Signout code: 0 not signed out, 1 signed out to another user, 2 signed out to the
      // connection's user. The value is cached on the first call, so a later signout change or a
      // switch of current project is not picked up.
      if (signout_decor==null) {
         
         // Grab the current project
         Project p = (Project) CurrentProject.getInstance().getCurrent();
         
         Connection c = ConnectionList.getInstance().getConnection(p.getConnection());
         String currentuser = c.getUserName();
         // A signout ID that is blank after trimming means the element is not signed out (0). The
         // field is never null once its setter has run.
         if (getSignout_id()!=null && !getSignout_id().trim().isEmpty()) {
            // The signout ID and the connection user name are compared after trimming and
            // upper-casing both, so " user1" and "USER1" count as the same user and give 2.
            if (getSignout_id().trim().toUpperCase().equals(currentuser.trim().toUpperCase())) // if signed out by current user
               signout_decor = 2;
            else                                        // if signed out by someone else
               signout_decor = 1;
         }
         else //if not signed out
            signout_decor = 0;
      }
      return signout_decor;
   }

   /**
    * Returns image for signout of element 
    * @return Image of signout of element, null in most cases if element was not signed out
    */
   public Image getSignout_decor_Image() {
      // Only the two signed-out states have an image. Code 0 returns null.
      switch (getSignout_decor()) {
         case 1:
            return UIPlugin.getDefault().getImage("signout_red2.png");
         case 2:
            return UIPlugin.getDefault().getImage("log_out_green.png");
      }
      return null;
   }

   /**
    * Returns state of element with regards to locking package
    * @return integer with ID of state of locking package
    */
   public int getPkg_lck_decor() {
      // Package lock code: 0 none, 1 backed out, 2 locked by a package. It is cached on the first
      // call like the other decorations.
      if (pkg_lck_decor==null) {
         // A backed-out time takes precedence over a package lock: an element with both set
         // reports 1 (backed out), never 2. Only values that are non-blank after trimming count.
         if (getBacked_out_o()!=null && !getBacked_out_o().trim().isEmpty()) // if backed out
         {
            pkg_lck_decor = 1;
            return pkg_lck_decor;
         }
         if (getPkg_id()!=null && !getPkg_id().trim().isEmpty()) // if locked by any package
         {
            pkg_lck_decor = 2;
            return pkg_lck_decor;
         }
         pkg_lck_decor = 0;
      }
      return pkg_lck_decor;
   }

   /**
    * Returns image for element package lock
    * @return Image of package element lock, null in most cases if element plock was not set
    */
   public Image getPkg_lck_decor_Image() {
      // Backed out and locked each have their own image. Code 0 returns null.
      switch (getPkg_lck_decor()) {
         case 1:
            return UIPlugin.getDefault().getImage("backout.png");
         case 2:
            return UIPlugin.getDefault().getImage("lock.png");
      }
      return null;
   }
   

   /**
    * Returns state of element
    * @return integer with ID of state of element
    */
   public int getElement_name_decor() {
      // Name decoration: 1 nosource, 2 component-based, 3 regular element. It is cached on the
      // first call, so a later setCmpnt_vvll or setNosource does not change it on this object.
      if (element_name_decor==null) {
         // The nosource test is an exact, case-sensitive match on "Y" and comes before the
         // component test. A nosource element that also uses components therefore shows the
         // nosource icon.
         if (getNosource()!=null&&getNosource().equals("Y")) //element is nosource
         {
            element_name_decor = 1;
            return element_name_decor;
         }
         // using_components is normally derived in setCmpnt_vvll. If setUsing_components is called
         // after that, its value is the one used here.
         if (isUsing_components()) // element uses components
         {
            element_name_decor = 2;
            return element_name_decor;
         }
         element_name_decor = 3;  // regular element
      }
      return element_name_decor;
   }

   /**
    * Returns image for state of element name 
    * @return Image of state of element name, null if state is unknown
    */
   public Image getElement_name_decor_Image() {
      
      // Every code from getElement_name_decor has an image. Null is only reached for a value
      // outside 1 to 3.
      switch (getElement_name_decor()) {
         case 1:
            return UIPlugin.getDefault().getImage("ghost.png");
         case 2:
            return UIPlugin.getDefault().getImage("element_component.png");
         case 3:
            return UIPlugin.getDefault().getImage("small/element.png");
      }
      return null;
   }

   /**
    * Returns reference to project reference indicating what connection this element uses to get to Endevor
    * @return Reference to Project that contains this element 
    */
   public Project getProject() {
      return project;
   }

   /**
    * Sets reference to project containing reference to the Endevor connection to the host
    * @param proj - reference to project containing reference to the Endevor connection to the host
    */
   public void setProject(Project proj) {
      this.project = proj;
   }

   /**
    * Returns reference to list of components of this element 
    * @return List of components of this element 
    */
   public List<Component> getComponents() {
      return components;
   }

   /**
    * Sets reference to list of components of this element 
    * @param components - list of components of this element 
    */
   public void setComponents(List<Component> components) {
      this.components = components;
   }

   /**
    * Returns full path name of element in Endevor
    * @return String value of full path name of element in Endevor
    */
   public String getFull_element_name() {
      return full_element_name;
   }

   /**
    * Sets full path name of element in Endevor
    * @param full_element_name
    */
   public void setFull_element_name(String full_element_name) {
      full_element_name = emptyString(full_element_name);  //make sure that is not null
      this.full_element_name = full_element_name;
   }

   /**
    * Returns flag representing if element is nosource type. 
    * @return "Y" if yes is a nosource element, "N" if it is not
    */
   public String getNosource() {
      return nosource;
   }

   /**
    * Sets  flag representing if element is nosource type
    * @param nosource - "Y" if yes is a nosource element, "N" if it is not
    */
   public void setNosource(String nosource) {
      nosource = emptyString(nosource); //make sure that is not null
      this.nosource = nosource;
   }

   /**
    * Returns site id of element in Endevor
    * @return Site id of element in Endevor
    */
   public String getSite_id() {
      return site_id;
   }

   /**
    * Sets site id of element in Endevor
    * @param site_id - Site id of element in Endevor
    */
   public void setSite_id(String site_id) {
      site_id = emptyString(site_id); //make sure that is not null
      this.site_id = site_id;
   }

   /**
    * Returns environment name of element in Endevor
    * @return Environment name of element in Endevor
    */
   public String getEnv_name() {
      return env_name;
   }

   /**
    * Sets environment name of element in Endevor
    * @param env_name - environment name of element in Endevor
    */
   public void setEnv_name(String env_name) {
      env_name = emptyString(env_name); //make sure that is not null
      this.env_name = env_name;
   }

   /**
    * Returns stage name of element in Endevor
    * @return Stage name of element in Endevor
    */
   public String getStg_name() {
      return stg_name;
   }

   /**
    * Sets stage name of element in Endevor
    * @param stg_name - stage name of element in Endevor
    */
   public void setStg_name(String stg_name) {
      stg_name = emptyString(stg_name); //make sure that is not null
      this.stg_name = stg_name;
   }

   /**
    * Returns stage ID of element in Endevor
    * @return Stage ID of element in Endevor
    */
   public String getStg_id() {
      return stg_id;
   }

   /**
    * Sets stage ID of element in Endevor
    * @param stg_id - Stage ID of element in Endevor
    */
   public void setStg_id(String stg_id) {
      stg_id = emptyString(stg_id); //make sure that is not null
      this.stg_id = stg_id;
   }

   /**
    * Returns number of stage of element in Endevor
    * @return Number of stage of element in Endevor
    */
   public String getStg_num() {
      return stg_num;
   }

   /**
    * Sets number of stage of element in Endevor
    * @param stg_num - Number of stage of element in Endevor
    */
   public void setStg_num(String stg_num) {
      stg_num = emptyString(stg_num); //make sure that is not null
      this.stg_num = stg_num;
   }

   /**
    * Returns stage sequence number of element in Endevor
    * @return Stage sequence number of element in Endevor
    */
   public String getStg_seq_num() {
      return stg_seq_num;
   }

   /**
    * Sets stage sequence number of element in Endevor
    * @param stg_seq_num - Stage sequence number of element in Endevor
    */
   public void setStg_seq_num(String stg_seq_num) {
      stg_seq_num = emptyString(stg_seq_num); //make sure that is not null
      this.stg_seq_num = stg_seq_num;
   }

   /**
    * Returns system name of element in Endevor
    * @return System name of element in Endevor
    */
   public String getSys_name() {
      return sys_name;
   }

   /**
    * Sets system name of element in Endevor
    * @param sys_name - System name of element in Endevor
    */
   public void setSys_name(String sys_name) {
      sys_name = emptyString(sys_name); //make sure that is not null
      this.sys_name = sys_name;
   }

   /**
    * Returns subsystem name of element in Endevor
    * @return Subsystem name of element in Endevor
    */
   public String getSbs_name() {
      return sbs_name;
   }

   /**
    * Sets Subsystem name of element in Endevor
    * @param sbs_name - Subsystem name of element in Endevor
    */
   public void setSbs_name(String sbs_name) {
      sbs_name = emptyString(sbs_name); //make sure that is not null
      this.sbs_name = sbs_name;
   }

   /**
    * Returns element type name of element in Endevor
    * @return Element type name of element in Endevor
    */
   public String getType_name() {
      return type_name;
   }

   /**
    * Sets element type name of element in Endevor
    * @param type_name - Element type name of element in Endevor
    */
   public void setType_name(String type_name) {
      type_name = emptyString(type_name); //make sure that is not null
      this.type_name = type_name;
   }

   /**
    * Returns processor group name for element in Endevor
    * @return Processor group name for element in Endevor
    */
   public String getProc_grp_name() {
      return proc_grp_name;
   }

   /**
    * Sets processor group name for element in Endevor
    * @param proc_grp_name - processor group name for element in Endevor
    */
   public void setProc_grp_name(String proc_grp_name) {
      proc_grp_name = emptyString(proc_grp_name); //make sure that is not null
      this.proc_grp_name = proc_grp_name;
   }

   /**
    * Returns update time of element
    * @return Update field of element
    */
   public String getUpdate_time() {
      return update_time;
   }

   /**
    * Sets time of update field of element
    * @param update_time - time of update of element
    */
   public void setUpdate_time(String update_time) {
      update_time = emptyString(update_time); //make sure that is not null
      this.update_time = update_time;
   }

   /**
    * Returns signout user id of element
    * @return Signout user id of element, empty string if it is not signed out
    */
   public String getSignout_id() {
      return signout_id;
   }

   /**
    * Sets signout id for element
    * @param signout_id - signout user id of element
    */
   public void setSignout_id(String signout_id) {
      signout_id = emptyString(signout_id); //make sure that is not null
      this.signout_id = signout_id;
   }

   /**
    * Returns element's actual high version and level 
    * @return version and level value of element's actual high version and level
    */
   public String getElm_vvll() {
      return elm_vvll;
   }

   /**
    * Sets element's version and level 
    * @param elm_vvll - version and level value of element's  high version and level
    */
   public void setElm_vvll(String elm_vvll) {
      elm_vvll = emptyString(elm_vvll); //make sure that is not null
      this.elm_vvll = elm_vvll;
   }

   /**
    * Returns highest  CCID Component version and level for Component-based;
    * blank for Element-based. 
    * @return Highest  CCID Component version and level for Component-based;
    * blank for Element-based. 
    */
   public String getCmpnt_vvll() {
      return cmpnt_vvll;
   }

   /**
    * Sets CCID Component version and level for Component based element 
    * @param cmpnt_vvll - CCID Component version and level for Component based element 
    */
   public void setCmpnt_vvll(String cmpnt_vvll) {
      cmpnt_vvll = emptyString(cmpnt_vvll); //make sure that is not null
      // A non-empty component VVLL is what marks the element as component-based. Every call here
      // overwrites any value given earlier through setUsing_components, including the call made
      // from updateFromElementViewElement.
      if(cmpnt_vvll.isEmpty())
         using_components=false;
      else
         using_components=true;
      this.cmpnt_vvll = cmpnt_vvll;
   }

   /**
    * Returns release id of element
    * @return Release id of element or empty string if it is none
    */
   public String getRel_id() {
      return rel_id;
   }

   /**
    * Sets release id of element 
    * @param rel_id - release id of element 
    */
   public void setRel_id(String rel_id) {
      rel_id = emptyString(rel_id); //make sure that is not null
      this.rel_id = rel_id;
   }

   /**
    * Returns last action modifying element field of element
    * @return Last action modifying element field of element 
    */
   public String getLast_act_mod_elm() {
      return last_act_mod_elm;
   }

   /**
    * Sets last action that modified element on the last update of element 
    * @param last_act_mod_elm - last action modifying element field of element 
    */
   public void setLast_act_mod_elm(String last_act_mod_elm) {
      last_act_mod_elm = emptyString(last_act_mod_elm); //make sure that is not null
      this.last_act_mod_elm = last_act_mod_elm;
   }

   /**
    * Returns  last action that updated element
    * @return Last action that updated element
    */
   public String getLast_act() {
      return last_act;
   }

   /**
    * Sets last action that updated element
    * @param last_act - last action that last updated element
    */
   public void setLast_act(String last_act) {
      last_act = emptyString(last_act); //make sure that is not null
      this.last_act = last_act;
   }

   /**
    * Returns Endevor return code of last update action of element
    * @return Endevor return codes of last update action of element
    */
   public String getEndevor_rc() {
      return endevor_rc;
   }

   /**
    * Sets Endevor return code of from last action taken on this element
    * @param endevor_rc - Endevor return code of last action taken on this element
    */
   public void setEndevor_rc(String endevor_rc) {
      endevor_rc = emptyString(endevor_rc); //make sure that is not null
      this.endevor_rc = endevor_rc;
   }

   /**
    * Returns time of last update of element
    * @return Time of last update of element
    */
   public String getLast_act_time() {
      return last_act_time;
   }

   /**
    * Sets time of last update of element
    * @param last_act_time - time of last update of element
    */
   public void setLast_act_time(String last_act_time) {
      last_act_time = emptyString(last_act_time); //make sure that is not null
      this.last_act_time = last_act_time;
   }

   /**
    * Returns user id that performed last element update
    * @return User id that performed last element update
    */
   public String getLast_act_usrid() {
      return last_act_usrid;
   }

   /**
    * Sets user id that performed last element update
    * @param last_act_usrid - user id that performed last element update
    */
   public void setLast_act_usrid(String last_act_usrid) {
      last_act_usrid = emptyString(last_act_usrid); //make sure that is not null
      this.last_act_usrid = last_act_usrid;
   }

   /**
    * Returns CC id used for last update of element
    * @return CCID that performed last element update
    */
   public String getLast_act_ccid() {
      return last_act_ccid;
   }

   /**
    * Sets CC id used for last update of element
    * @param last_act_ccid - CC id used for last update of element
    */
   public void setLast_act_ccid(String last_act_ccid) {
      last_act_ccid = emptyString(last_act_ccid); //make sure that is not null
      this.last_act_ccid = last_act_ccid;
   }

   /**
    * Returns comment of last action performed on element  
    * @return Comment of last action performed on element 
    */
   public String getLast_act_comment() {
      return last_act_comment;
   }

   /**
    * Sets comment of last action performed on element 
    * @param last_act_comment - comment of last action performed on element
    */
   public void setLast_act_comment(String last_act_comment) {
      last_act_comment = emptyString(last_act_comment); //make sure that is not null
      this.last_act_comment = last_act_comment;
   }

   /**
    * Returns element base member of element
    * @return Element base member of element
    */
   public String getElm_base_mbr() {
      return elm_base_mbr;
   }

   /**
    * Sets element base member of element
    * @param elm_base_mbr - element base member of element
    */
   public void setElm_base_mbr(String elm_base_mbr) {
      elm_base_mbr = emptyString(elm_base_mbr); //make sure that is not null
      this.elm_base_mbr = elm_base_mbr;
   }

   /**
    * Returns time of element base member field of element
    * @return Time of element base member of element
    */
   public String getElm_base_time() {
      return elm_base_time;
   }

   /**
    * Sets time of element base member field of element
    * @param elm_base_time - time element base member of element
    */
   public void setElm_base_time(String elm_base_time) {
      elm_base_time = emptyString(elm_base_time); //make sure that is not null
      this.elm_base_time = elm_base_time;
   }

   /**
    * Returns number of statements in base member of element
    * @return Number of statements in base member of element
    */
   public String getElm_base_num_stmts() {
      return elm_base_num_stmts;
   }

   /**
    * Sets number of statements in base member of element
    * @param elm_base_num_stmts - number of statements in base member of element
    */
   public void setElm_base_num_stmts(String elm_base_num_stmts) {
      elm_base_num_stmts = emptyString(elm_base_num_stmts); //make sure that is not null
      this.elm_base_num_stmts = elm_base_num_stmts;
   }

   /**
    * Returns version and level of base member of element
    * @return Version and level of base member of element
    */
   public String getBase_vvll() {
      return base_vvll;
   }

   /**
    * Sets version and level of base member of element
    * @param base_vvll - version and level of base member of element
    */
   public void setBase_vvll(String base_vvll) {
      base_vvll = emptyString(base_vvll); //make sure that is not null
      this.base_vvll = base_vvll;
   }

   /**
    * Returns base member compression of element
    * @return Base member compression method
    */
   public String getBase_compressed() {
      return base_compressed;
   }

   /**
    * Sets if base member of element is compressed
    * @param base_compressed - if Y Element base compressed during store, else N.
    */
   public void setBase_compressed(String base_compressed) {
      base_compressed = emptyString(base_compressed); //make sure that is not null
      this.base_compressed = base_compressed;
   }

   /**
    * Returns ID of user that last updated base member
    * @return ID of user that last updated base member
    */
   public String getBase_usrid() {
      return base_usrid;
   }

   /**
    * Sets User ID that last updated base member
    * @param base_usrid -  User ID that last updated base member
    */
   public void setBase_usrid(String base_usrid) {
      base_usrid = emptyString(base_usrid); //make sure that is not null
      this.base_usrid = base_usrid;
   }

   /**
    * Returns comment from last update of base member
    * @return Comment from last update of base member
    */
   public String getBase_comment() {
      return base_comment;
   }

   /**
    * Sets comment from last update of base member
    * @param base_comment - comment from last update of base member 
    */
   public void setBase_comment(String base_comment) {
      base_comment = emptyString(base_comment); //make sure that is not null
      this.base_comment = base_comment;
   }

   /**
    * Returns element delta member name
    * @return Element delta member name
    */
   public String getElm_delta_mbr_name() {
      return elm_delta_mbr_name;
   }

   /**
    * Sets delta member name of element
    * @param elm_delta_mbr_name - delta member name of element
    */
   public void setElm_delta_mbr_name(String elm_delta_mbr_name) {
      elm_delta_mbr_name = emptyString(elm_delta_mbr_name); //make sure that is not null
      this.elm_delta_mbr_name = elm_delta_mbr_name;
   }

   /**
    * Returns time of last element delta update
    * @return Time of last element delta update
    */
   public String getElm_last_ll_time() {
      return elm_last_ll_time;
   }

   /**
    * Sets time of last element delta update
    * @param elm_last_ll_time - time of last element delta update
    */
   public void setElm_last_ll_time(String elm_last_ll_time) {
      elm_last_ll_time = emptyString(elm_last_ll_time); //make sure that is not null
      this.elm_last_ll_time = elm_last_ll_time;
   }

   /**
    * Returns number of statements in last element delta
    * @return Number of statements in last element delta
    */
   public String getElm_last_ll_num_stmts() {
      return elm_last_ll_num_stmts;
   }

   /**
    * Sets number of statements in last element delta
    * @param elm_last_ll_num_stmts - number of statements in last element delta
    */
   public void setElm_last_ll_num_stmts(String elm_last_ll_num_stmts) {
      elm_last_ll_num_stmts = emptyString(elm_last_ll_num_stmts); //make sure that is not null
      this.elm_last_ll_num_stmts = elm_last_ll_num_stmts;
   }

   /**
    * Returns user id of user that last updated element delta
    * @return User id of user that last updated element delta
    */
   public String getElm_last_ll_usrid() {
      return elm_last_ll_usrid;
   }

   /**
    * Sets user id of user that last updated element delta
    * @param elm_last_ll_usrid - user id of user that last updated element delta
    */
   public void setElm_last_ll_usrid(String elm_last_ll_usrid) {
      elm_last_ll_usrid = emptyString(elm_last_ll_usrid); //make sure that is not null
      this.elm_last_ll_usrid = elm_last_ll_usrid;
   }

   /**
    * Returns ccid of last update of element delta
    * @return ccid of last update of element delta
    */
   public String getElm_last_ll_ccid() {
      return elm_last_ll_ccid;
   }

   /**
    * Sets ccid of last update of element delta
    * @param elm_last_ll_ccid - ccid of last update of element delta
    */
   public void setElm_last_ll_ccid(String elm_last_ll_ccid) {
      elm_last_ll_ccid = emptyString(elm_last_ll_ccid); //make sure that is not null
      this.elm_last_ll_ccid = elm_last_ll_ccid;
   }

   /**
    * Returns comment from last update of element delta
    * @return Comment from last update of element delta
    */
   public String getElm_last_ll_comment() {
      return elm_last_ll_comment;
   }

   /**
    * Sets comment from last update of element delta
    * @param elm_last_ll_comment - comment from last update of element delta
    */
   public void setElm_last_ll_comment(String elm_last_ll_comment) {
      elm_last_ll_comment = emptyString(elm_last_ll_comment); //make sure that is not null
      this.elm_last_ll_comment = elm_last_ll_comment;
   }

   /**
    * Returns number of insert records of last update of element delta
    * @return Number of insert records of last update of element delta
    */
   public String getElm_last_ll_num_insert() {
      return elm_last_ll_num_insert;
   }

   /**
    * Sets number of insert records of last update of element delta
    * @param elm_last_ll_num_insert - number of insert records of last update of element delta
    */
   public void setElm_last_ll_num_insert(String elm_last_ll_num_insert) {
      elm_last_ll_num_insert = emptyString(elm_last_ll_num_insert); //make sure that is not null
      this.elm_last_ll_num_insert = elm_last_ll_num_insert;
   }

   /**
    * Returns number of delete records of last update of element delta
    * @return Number of delete records of last update of element delta
    */
   public String getElm_last_ll_num_delete() {
      return elm_last_ll_num_delete;
   }

   /**
    * Sets number of delete records of last update of element delta
    * @param elm_last_ll_num_delete - number of delete records of last update of element delta
    */
   public void setElm_last_ll_num_delete(String elm_last_ll_num_delete) {
      elm_last_ll_num_delete = emptyString(elm_last_ll_num_delete); //make sure that is not null
      this.elm_last_ll_num_delete = elm_last_ll_num_delete;
   }

   /**
    * Returns delta format of element delta
    * @return Delta format of element delta
    */
   public String getElm_delta_format() {
      return elm_delta_format;
   }

   /**
    * Sets delta format of element delta
    * @param elm_delta_format - delta format of element delta
    */
   public void setElm_delta_format(String elm_delta_format) {
      elm_delta_format = emptyString(elm_delta_format); //make sure that is not null
      this.elm_delta_format = elm_delta_format;
   }

   /**
    * Returns component base member name
    * @return Component base member name
    */
   public String getCmpnt_mbr() {
      return cmpnt_mbr;
   }

   /**
    * Sets component base member name
    * @param cmpnt_mbr - component base member name
    */
   public void setCmpnt_mbr(String cmpnt_mbr) {
      cmpnt_mbr = emptyString(cmpnt_mbr); //make sure that is not null
      this.cmpnt_mbr = cmpnt_mbr;
   }

   /**
    * Returns time of component base member
    * @return Time of component base member
    */
   public String getCmpnt_time() {
      return cmpnt_time;
   }

   /**
    * Sets time of component base member
    * @param cmpnt_time - time of component base member
    */
   public void setCmpnt_time(String cmpnt_time) {
      cmpnt_time = emptyString(cmpnt_time); //make sure that is not null
      this.cmpnt_time = cmpnt_time;
   }

   /**
    * Returns number of statements in base member of component
    * @return Number of statements in base member of component
    */
   public String getCmpnt_base_num_stmts() {
      return cmpnt_base_num_stmts;
   }

   /**
    * Sets number of statements in base member of component  
    * @param cmpnt_base_num_stmts - number of statements in base member of component
    */
   public void setCmpnt_base_num_stmts(String cmpnt_base_num_stmts) {
      cmpnt_base_num_stmts = emptyString(cmpnt_base_num_stmts); //make sure that is not null
      this.cmpnt_base_num_stmts = cmpnt_base_num_stmts;
   }

   /**
    * Returns version and level from component base member of component 
    * @return Version and level from component base member of component 
    */
   public String getCmpnt_base_vvll() {
      return cmpnt_base_vvll;
   }

   /**
    * Sets version and level from component base member of component 
    * @param cmpnt_base_vvll - version and level from component base member of component 
    */
   public void setCmpnt_base_vvll(String cmpnt_base_vvll) {
      cmpnt_base_vvll = emptyString(cmpnt_base_vvll); //make sure that is not null
      this.cmpnt_base_vvll = cmpnt_base_vvll;
   }

   /**
    * Returns component delta member name for last component update
    * @return Name of component delta member for last component update
    */
   public String getCmpnt_delta_mbr_name() {
      return cmpnt_delta_mbr_name;
   }

   /**
    * Sets component delta member name for last component update
    * @param cmpnt_delta_mbr_name - component delta member name for last component update
    */
   public void setCmpnt_delta_mbr_name(String cmpnt_delta_mbr_name) {
      cmpnt_delta_mbr_name = emptyString(cmpnt_delta_mbr_name); //make sure that is not null
      this.cmpnt_delta_mbr_name = cmpnt_delta_mbr_name;
   }

   /**
    * Returns time of last component delta update
    * @return Time of last component delta update
    */
   public String getCmpnt_last_ll_time() {
      return cmpnt_last_ll_time;
   }

   /**
    * Sets time of last component delta update
    * @param cmpnt_last_ll_time - time of last component delta update
    */
   public void setCmpnt_last_ll_time(String cmpnt_last_ll_time) {
      cmpnt_last_ll_time = emptyString(cmpnt_last_ll_time); //make sure that is not null
      this.cmpnt_last_ll_time = cmpnt_last_ll_time;
   }

   /**
    * Returns number of statements in component delta for last update
    * @return Number of statements in component delta for last update 
    */
   public String getCmpnt_last_ll_num_stmts() {
      return cmpnt_last_ll_num_stmts;
   }

   /**
    * Sets number of statements in component delta for last update
    * @param cmpnt_last_ll_num_stmts - number of statements in component delta for last update 
    */
   public void setCmpnt_last_ll_num_stmts(String cmpnt_last_ll_num_stmts) {
      cmpnt_last_ll_num_stmts = emptyString(cmpnt_last_ll_num_stmts); //make sure that is not null
      this.cmpnt_last_ll_num_stmts = cmpnt_last_ll_num_stmts;
   }

   /**
    * Returns number of insert records in last delta update
    * @return Number of insert records in last delta update
    */
   public String getCmpnt_last_ll_num_insert() {
      return cmpnt_last_ll_num_insert;
   }

   /**
    * Sets number of insert records in last delta update
    * @param cmpnt_last_ll_num_insert - number of insert records in last delta update
    */
   public void setCmpnt_last_ll_num_insert(String cmpnt_last_ll_num_insert) {
      cmpnt_last_ll_num_insert = emptyString(cmpnt_last_ll_num_insert); //make sure that is not null
      this.cmpnt_last_ll_num_insert = cmpnt_last_ll_num_insert;
   }

   /**
    * Returns number of delete records in last delta update
    * @return Number of delete records in last delta update
    */
   public String getCmpnt_last_ll_num_delete() {
      return cmpnt_last_ll_num_delete;
   }

   /**
    * Sets number of delete records in last delta update
    * @param cmpnt_last_ll_num_delete - number of delete records in last delta update
    */
   public void setCmpnt_last_ll_num_delete(String cmpnt_last_ll_num_delete) {
      cmpnt_last_ll_num_delete = emptyString(cmpnt_last_ll_num_delete); //make sure that is not null
      this.cmpnt_last_ll_num_delete = cmpnt_last_ll_num_delete;
   }

   /**
    * Returns delta format of component delta
    * @return Delta format of component delta
    */
   public String getCmpnt_delta_format() {
      return cmpnt_delta_format;
   }

   /**
    * Sets delta format of component delta
    * @param cmpnt_delta_format - delta format of component delta
    */
   public void setCmpnt_delta_format(String cmpnt_delta_format) {
      cmpnt_delta_format = emptyString(cmpnt_delta_format); //make sure that is not null
      this.cmpnt_delta_format = cmpnt_delta_format;
   }

   /**
    * Returns list monitor component list of component
    * @return List monitor component list of component
    */
   public String getCmpnt_list_monitor() {
      return cmpnt_list_monitor;
   }

   /**
    * Sets list monitor component list of component
    * @param cmpnt_list_monitor - list monitor component list 
    */
   public void setCmpnt_list_monitor(String cmpnt_list_monitor) {
      cmpnt_list_monitor = emptyString(cmpnt_list_monitor); //make sure that is not null
      this.cmpnt_list_monitor = cmpnt_list_monitor;
   }

   /**
    * Returns list monitor component copied to work area list of component
    * @return List monitor component copied to work area list of component
    */
   public String getCmpnt_list_copied() {
      return cmpnt_list_copied;
   }

   /**
    * Sets list monitor component copied to work area field of component
    * @param cmpnt_list_copied - list monitor component copied to work area
    */
   public void setCmpnt_list_copied(String cmpnt_list_copied) {
      cmpnt_list_copied = emptyString(cmpnt_list_copied); //make sure that is not null
      this.cmpnt_list_copied = cmpnt_list_copied;
   }

   /**
    * Returns list monitor component in Endevor field of component
    * @return List monitor component in Endevor field of component
    */
   public String getCmpnt_list_loc() {
      return cmpnt_list_loc;
   }

   /**
    * Sets list monitor component in Endevor field of component
    * @param cmpnt_list_loc - list monitor component in Endevor field of component
    */
   public void setCmpnt_list_loc(String cmpnt_list_loc) {
      cmpnt_list_loc = emptyString(cmpnt_list_loc); //make sure that is not null
      this.cmpnt_list_loc = cmpnt_list_loc;
   }

   /**
    * Returns time of last move element field of element
    * @return Time of last move element field of element
    */
   public String getMove_time() {
      return move_time;
   }

   /**
    * Sets time of last moved element field of element
    * @param move_time -  time of last moved element field of element
    */
   public void setMove_time(String move_time) {
      move_time = emptyString(move_time); //make sure that is not null
      this.move_time = move_time;
   }

   /**
    * Returns ID of user that last moved element
    * @return ID of user that last moved element
    */
   public String getMove_usrid() {
      return move_usrid;
   }

   /**
    * Sets user id of user that last moved element
    * @param move_usrid - user id of user that last moved element
    */
   public void setMove_usrid(String move_usrid) {
      move_usrid = emptyString(move_usrid); //make sure that is not null
      this.move_usrid = move_usrid;
   }

   /**
    * Returns flag indicating if element defined to have processor
    * @return Flag indicating if element defined to have processor
    */
   public String getProc_flg() {
      return proc_flg;
   }

   /**
    * Sets flag indicating if element defined to have processor
    * @param proc_flg - flag indicating if element defined to have processor
    */
   public void setProc_flg(String proc_flg) {
      proc_flg = emptyString(proc_flg); //make sure that is not null
      this.proc_flg = proc_flg;
   }

   /**
    * Returns process failed field of element
    * @return Process failed field of element 
    */
   public String getProc_failed() {
      return proc_failed;
   }

   /**
    * Sets process failed field of element
    * @param proc_failed - process failed field of element
    */
   public void setProc_failed(String proc_failed) {
      proc_failed = emptyString(proc_failed); //make sure that is not null
      this.proc_failed = proc_failed;
   }

   /**
    * Returns time of last process action
    * @return Time of last process action
    */
   public String getLast_proc_time() {
      return last_proc_time;
   }

   /**
    * Sets time of last process action
    * @param last_proc_time - time of last process action
    */
   public void setLast_proc_time(String last_proc_time) {
      last_proc_time = emptyString(last_proc_time); //make sure that is not null
      this.last_proc_time = last_proc_time;
   }

   /**
    * Returns time of processor execution to generate output
    * @return Time of processor execution to generate output
    */
   public String getGenerate_time() {
      return generate_time;
   }

   /**
    * Sets time of processor execution to generate output
    * @param generate_time - time of processor execution to generate output
    */
   public void setGenerate_time(String generate_time) {
      generate_time = emptyString(generate_time); //make sure that is not null
      this.generate_time = generate_time;
   }

   /**
    * Returns user id of user that last processed element
    * @return User id of user that last processed element
    */
   public String getGenerate_usrid() {
      return generate_usrid;
   }

   /**
    * Sets user id of user that last processed element
    * @param generate_usrid - user id of user that last processed element
    */
   public void setGenerate_usrid(String generate_usrid) {
      generate_usrid = emptyString(generate_usrid); //make sure that is not null
      this.generate_usrid = generate_usrid;
   }

   /**
    * Returns ccid of last processor action executed
    * @return Ccid of last processor action executed
    */
   public String getGenerate_ccid() {
      return generate_ccid;
   }

   /**
    * Sets ccid of last processor action executed
    * @param generate_ccid - ccid of last processor action executed
    */
   public void setGenerate_ccid(String generate_ccid) {
      generate_ccid = emptyString(generate_ccid); //make sure that is not null
      this.generate_ccid = generate_ccid;
   }

   /**
    * Returns comment from last action taken on element
    * @return Comment from last action taken on element
    */
   public String getGenerate_comment() {
      return generate_comment;
   }

   /**
    * sets comment from last action taken on element
    * @param generate_comment - comment from last action taken on element
    */
   public void setGenerate_comment(String generate_comment) {
      generate_comment = emptyString(generate_comment); //make sure that is not null
      this.generate_comment = generate_comment;
   }

   /**
    * Returns Failed! literal
    * @return Failed! literal
    */
   public String getFailed_lit() {
      return failed_lit;
   }

   /**
    * Sets Failed! literal
    * @param failed_lit - Failed! literal
    */
   public void setFailed_lit(String failed_lit) {
      failed_lit = emptyString(failed_lit); //make sure that is not null
      this.failed_lit = failed_lit;
   }

   /**
    * Returns name of processor invoked
    * @return Name of processor invoked
    */
   public String getProc_name() {
      return proc_name;
   }

   /**
    * Sets name of processor invoked
    * @param proc_name - name of processor invoked
    */
   public void setProc_name(String proc_name) {
      proc_name = emptyString(proc_name); //make sure that is not null
      this.proc_name = proc_name;
   }

   /**
    * Returns return code from processor
    * @return Return code from processor
    */
   public String getProc_rc() {
      return proc_rc;
   }

   /**
    * Sets return code from processor
    * @param proc_rc - return code from processor
    */
   public void setProc_rc(String proc_rc) {
      proc_rc = emptyString(proc_rc); //make sure that is not null
      this.proc_rc = proc_rc;
   }

   /**
    * Returns time of last element retrieve
    * @return Time of last element retrieve
    */
   public String getRetr_time() {
      return retr_time;
   }

   /**
    * Sets time of last element retrieve
    * @param retr_time - time of last element retrieve
    */
   public void setRetr_time(String retr_time) {
      retr_time = emptyString(retr_time); //make sure that is not null
      this.retr_time = retr_time;
   }

   /**
    * Returns user ID of user that last retrieved element
    * @return User id of user that last retrieved element
    */
   public String getRetr_usrid() {
      return retr_usrid;
   }

   /**
    * Sets user id of user that last retrieved element
    * @param retr_usrid  - user id of user that last retrieved element
    */
   public void setRetr_usrid(String retr_usrid) {
      retr_usrid = emptyString(retr_usrid); //make sure that is not null
      this.retr_usrid = retr_usrid;
   }

   /**
    * Returns Ccid of user that last retrieved element
    * @return Ccid of user that last retrieved element
    */
   public String getRetr_ccid() {
      return retr_ccid;
   }

   /**
    * Sets ccid of user that last retrieved element
    * @param retr_ccid - Ccid of user that last retrieved element
    */
   public void setRetr_ccid(String retr_ccid) {
      retr_ccid = emptyString(retr_ccid); //make sure that is not null
      this.retr_ccid = retr_ccid;
   }

   /**
    * Returns comment of last retrieve element action
    * @return Comment of last retrieve element action
    */
   public String getRetr_comment() {
      return retr_comment;
   }

   /**
    * Sets comment of last retrieve element action
    * @param retr_comment - comment of last retrieve element action
    */
   public void setRetr_comment(String retr_comment) {
      retr_comment = emptyString(retr_comment); //make sure that is not null
      this.retr_comment = retr_comment;
   }

   /**
    * Returns last package executed against element source, If last package still exists.
    * @return Last package executed against element source, If last package still exists.
    */
   public String getPkg_id_s() {
      return pkg_id_s;
   }

   /**
    * Sets last package executed against element source, If last package still exists.
    * @param pkg_id_s - last package executed against element source, If last package still exists.
    */
   public void setPkg_id_s(String pkg_id_s) {
      pkg_id_s = emptyString(pkg_id_s); //make sure that is not null
      this.pkg_id_s = pkg_id_s;
   }

   /**
    * Returns execution time of last package executed against element source
    * @return Execution time of last package executed against element source
    */
   public String getPkg_exec_time_s() {
      return pkg_exec_time_s;
   }

   /**
    * Sets execution time of last package executed against element source
    * @param pkg_exec_time_s -  execution time of last package executed against element source
    */
   public void setPkg_exec_time_s(String pkg_exec_time_s) {
      pkg_exec_time_s = emptyString(pkg_exec_time_s); //make sure that is not null
      this.pkg_exec_time_s = pkg_exec_time_s;
   }

   /**
    * Returns backed out time of last element output backed out
    * @return Backed out time of last element output backed out
    */
   public String getBacked_out_o() {
      return backed_out_o;
   }

   /**
    * Sets backed out time of last element output backed out
    * @param backed_out_o - backed out time of last element output backed out
    */
   public void setBacked_out_o(String backed_out_o) {
      backed_out_o = emptyString(backed_out_o); //make sure that is not null
      this.backed_out_o = backed_out_o;
   }

   /**
    * Returns last package ID against element outputs, if last package still exists
    * @return Last package ID against element outputs, if last package still exists
    */
   public String getPkg_id_o() {
      return pkg_id_o;
   }

   /**
    * Sets last package ID against element outputs, if last package still exists
    * @param pkg_id_o - last package ID against element outputs, if last package still exists
    */
   public void setPkg_id_o(String pkg_id_o) {
      pkg_id_o = emptyString(pkg_id_o); //make sure that is not null
      this.pkg_id_o = pkg_id_o;
   }

   /**
    * Returns execution time of last package executed against element output
    * @return Execution time of last package executed against element output
    */
   public String getPkg_exec_time_o() {
      return pkg_exec_time_o;
   }

   /**
    * Sets execution time of last package executed against element output
    * @param pkg_exec_time_o - execution time of last package executed against element output 
    */
   public void setPkg_exec_time_o(String pkg_exec_time_o) {
      pkg_exec_time_o = emptyString(pkg_exec_time_o); //make sure that is not null
      this.pkg_exec_time_o = pkg_exec_time_o;
   }

   /**
    * Returns package id locking element
    * @return Package id locking element
    */
   public String getPkg_id() {
      return pkg_id;
   }

   /**
    * Sets package id locking element
    * @param pkg_id - package id locking element
    */
   public void setPkg_id(String pkg_id) {
      pkg_id = emptyString(pkg_id); //make sure that is not null
      this.pkg_id = pkg_id;
   }

   /**
    * Returns time of last element lock
    * @return Time of last element lock
    */
   public String getLocked_time() {
      return locked_time;
   }

   /**
    * Sets time of last element lock
    * @param locked_time - time of last element lock
    */
   public void setLocked_time(String locked_time) {
      locked_time = emptyString(locked_time); //make sure that is not null
      this.locked_time = locked_time;
   }

   /**
    * Returns the site id defined as a From site id
    * @return From site id of element
    */
   public String getSite_id_f() {
      return site_id_f;
   }

   /**
    * Sets the site id defined as a From site id
    * @param site_id_f - From site id of element
    */
   public void setSite_id_f(String site_id_f) {
      site_id_f = emptyString(site_id_f); //make sure that is not null
      this.site_id_f = site_id_f;
   }

   /**
    * Returns  environment name defined as From environment
    * @return Returns  environment name defined as From environment
    */
   public String getEnv_name_f() {
      return env_name_f;
   }

   /**
    * Sets environment name defined as From environment
    * @param env_name_f - From environment of element
    */
   public void setEnv_name_f(String env_name_f) {
      env_name_f = emptyString(env_name_f); //make sure that is not null
      this.env_name_f = env_name_f;
   }

   /**
    * Returns system name defined as From system
    * @return System name defined as From system
    */
   public String getSys_name_f() {
      return sys_name_f;
   }

   /**
    * Sets system name defined as From system
    * @param sys_name_f - From system of element
    */
   public void setSys_name_f(String sys_name_f) {
      sys_name_f = emptyString(sys_name_f); //make sure that is not null
      this.sys_name_f = sys_name_f;
   }

   /**
    * Returns sub system name defined as From subsystem
    * @return  sub system name defined as From subsystem
    */
   public String getSbs_name_f() {
      return sbs_name_f;
   }

   /**
    * Sets sub system name defined as From subsystem
    * @param sbs_name_f - From subsystem of element
    */
   public void setSbs_name_f(String sbs_name_f) {
      sbs_name_f = emptyString(sbs_name_f); //make sure that is not null
      this.sbs_name_f = sbs_name_f;
   }

   /**
    * Returns  From element
    * @return  element name defined as From element
    */
   public String getElm_f() {
      return elm_f;
   }

   /**
    * Sets From element
    * @param elm_f - From element name of element
    */
   public void setElm_f(String elm_f) {
      elm_f = emptyString(elm_f); //make sure that is not null
      this.elm_f = elm_f;
   }

   /**
    * Returns type name defined as From type
    * @return element type name defined as From type
    */
   public String getType_name_f() {
      return type_name_f;
   }

   /**
    * Sets From element type
    * @param type_name_f - From element type of element
    */
   public void setType_name_f(String type_name_f) {
      type_name_f = emptyString(type_name_f); //make sure that is not null
      this.type_name_f = type_name_f;
   }

   /**
    * Returns stage id number defined as From stage id number
    * @return stage id number defined as From stage id number
    */
   public String getStg_num_f() {
      return stg_num_f;
   }

   /**
    * Sets From stage id number of element
    * @param stg_num_f - From stage id number of element
    */
   public void setStg_num_f(String stg_num_f) {
      stg_num_f = emptyString(stg_num_f); //make sure that is not null
      this.stg_num_f = stg_num_f;
   }

   /**
    * Returns action field defined as From action
    * @return action field defined as From action
    */
   public String getAct_that_updt_f() {
      return act_that_updt_f;
   }

   /**
    * Sets From action defined
    * @param act_that_updt_f - From action defined
    */
   public void setAct_that_updt_f(String act_that_updt_f) {
      act_that_updt_f = emptyString(act_that_updt_f); //make sure that is not null
      this.act_that_updt_f = act_that_updt_f;
   }

   /**
    * Returns version - level defined as From version - level
    * @return version - level defined as From version - level
    */
   public String getVvll_num_f() {
      return vvll_num_f;
   }

   /**
    * Sets version - level defined as From version - level
    * @param vvll_num_f - version - level defined as From version - level
    */
   public void setVvll_num_f(String vvll_num_f) {
      vvll_num_f = emptyString(vvll_num_f); //make sure that is not null
      this.vvll_num_f = vvll_num_f;
   }

   /**
    * Returns data set name from dataset path defined as From dataset
    * @return data set name from dataset path defined as From dataset
    */
   public String getAdd_updt_dsn_path_f() {
      return add_updt_dsn_path_f;
   }

   /**
    * Sets From dataset path for element
    * @param add_updt_dsn_path_f - From dataset path for element
    */
   public void setAdd_updt_dsn_path_f(String add_updt_dsn_path_f) {
      add_updt_dsn_path_f = emptyString(add_updt_dsn_path_f); //make sure that is not null
      this.add_updt_dsn_path_f = add_updt_dsn_path_f;
   }

   /**
    * Returns member name from dataset path defined as From dataset
    * @return member name from dataset path defined as From dataset
    */
   public String getAdd_updt_mbr_file_f() {
      return add_updt_mbr_file_f;
   }

   /**
    * Sets From  member name from dataset path
    * @param add_updt_mbr_file_f - From member name from dataset path
    */
   public void setAdd_updt_mbr_file_f(String add_updt_mbr_file_f) {
      add_updt_mbr_file_f = emptyString(add_updt_mbr_file_f); //make sure that is not null
      this.add_updt_mbr_file_f = add_updt_mbr_file_f;
   }

   /**
    * Returns destination data set name from dataset path defined as To dataset
    * @return destination data set name from dataset path defined as To dataset
    */
   public String getRetr_dsn_path_t() {
      return retr_dsn_path_t;
   }

   /**
    * Sets destination data set name from dataset path defined as To dataset
    * @param retr_dsn_path_t - destination data set name from dataset path defined as To dataset
    */
   public void setRetr_dsn_path_t(String retr_dsn_path_t) {
      retr_dsn_path_t = emptyString(retr_dsn_path_t); //make sure that is not null
      this.retr_dsn_path_t = retr_dsn_path_t;
   }

   /**
    * Returns destination member name from dataset path defined as To dataset
    * @return destination member name from dataset path defined as To dataset
    */
   public String getRetr_mbr_file_t() {
      return retr_mbr_file_t;
   }

   /**
    * Sets destination member name from dataset path defined as To dataset
    * @param retr_mbr_file_t - destination member name from dataset path defined as To dataset
    */
   public void setRetr_mbr_file_t(String retr_mbr_file_t) {
      retr_mbr_file_t = emptyString(retr_mbr_file_t); //make sure that is not null
      this.retr_mbr_file_t = retr_mbr_file_t;
   }

   /**
    * Defined user data field for element in Endevor
    * @return user data field for element in Endevor
    */
   public String getUser_data() {
      return user_data;
   }

   /**
    * Sets user data field for element in Endevor
    * @param user_data - user data field for element in Endevor
    */
   public void setUser_data(String user_data) {
      user_data = emptyString(user_data); //make sure that is not null
      this.user_data = user_data;
   }
   
   /**
    * Makes sure that string is not just null
    * @param str - string to be protected from being just null
    * @return String in the same value, or empty string if it was null
    */
   private String emptyString(String str)
   {
      // Only null is replaced. Whitespace-only and other values are returned unchanged, which is
      // why callers that test for blank values trim first.
      if(str==null) str="";
      return str;
   }

   @Override
   public Object getAdapter(Class adapter) {
      // Only the contributor resource adapter is answered, and with this object itself when it is
      // one. Every other adapter class gets null.
      if (adapter == IContributorResourceAdapter.class && this instanceof IContributorResourceAdapter) {
         return this;
      }
      return null;
   }
   
   public Object getEditableValue() {
      return null;
   }

   public IPropertyDescriptor[] getPropertyDescriptors() {
      // Returns a fresh array on each call, so callers cannot change the descriptor Vector through
      // it.
      return (IPropertyDescriptor[])property_descriptors.toArray(new IPropertyDescriptor[property_descriptors.size()]);
   }
   
   /**
    * Ids are matched in sequence and the first match wins. An id with no branch returns null,
    * which shows as an empty value.
    */
   public Object getPropertyValue(Object id) {
      if (id.equals(E_ID_BASIC_FULL_ELEMENT_NAME)) return getFull_element_name();
      // The descriptor for this id is labelled "Sourced:", which is the opposite of nosource, so
      // the value is inverted. A nosource flag of exactly "Y" shows "N", and any other value,
      // including an empty or lowercase one, shows "Y".
      if (id.equals(E_ID_BASIC_NOSOURCE)) return "Y".equals(getNosource())?"N":"Y";
      if (id.equals(E_ID_BASIC_ENVIRONMENT)) return getEnv_name();
      if (id.equals(E_ID_BASIC_STAGENUM)) return getStg_num();
      if (id.equals(E_ID_BASIC_SYSTEM)) return getSys_name();
      if (id.equals(E_ID_BASIC_SUBSYSTEM)) return getSbs_name();
      if (id.equals(E_ID_BASIC_TYPE)) return getType_name();
      if (id.equals(E_ID_BASIC_PROCGRPNAME)) return getProc_grp_name();
      if (id.equals(E_ID_BASIC_SIGNOUTID)) return getSignout_id();
      if (id.equals(E_ID_BASIC_ELMVVLL)) return getElm_vvll();
      if (id.equals(E_ID_LASTACT_LASTACT)) return getLast_act();
      if (id.equals(E_ID_PKG_LOCK_PKG_ID)) return getPkg_id();
      if (id.equals(E_ID_PKG_LAST_OUT_PKG_ID_O)) return getPkg_id_o();
      if (id.equals(E_ID_PKG_LAST_EXEC_PKG_ID_S)) return getPkg_id_s();
      if (id.equals(E_ID_LASTACT_LASTACT_MOD_ELM)) return getLast_act_mod_elm();
      if (id.equals(E_ID_LASTACT_ENDEVOR_RC)) return getEndevor_rc();
      if (id.equals(E_ID_LASTACT_TIME)) return getLast_act_time();
      if (id.equals(E_ID_LASTACT_USRID)) return getLast_act_usrid();
      if (id.equals(E_ID_LASTACT_CCID)) return getLast_act_ccid();
      if (id.equals(E_ID_LASTACT_COMMENT)) return getLast_act_comment();
      if (id.equals(E_ID_PROC_PROC_NAME)) return getProc_name();
      if (id.equals(E_ID_PROC_PROC_RC)) return getProc_rc();
      if (id.equals(E_ID_LASTACT_LASTACT2)) return getLast_act();
      if (id.equals(E_ID_RETR_TOFROM_ADD_UPDT_DSN_PATH_F)) 
      {
         // When no member or file name is recorded, the path is shown on its own and no "/" test
         // is made.
         if((getAdd_updt_mbr_file_f()!=null)&&(!getAdd_updt_mbr_file_f().isEmpty()))
         {
            String output=null;
            // A "/" anywhere in the path is taken to mean a file-system path, and the member or
            // file name is appended with no separator. For "/u/src/" and "prog.cbl" the result is
            // "/u/src/prog.cbl", so the stored path has to carry its own trailing slash.
            if(getAdd_updt_dsn_path_f().contains("/"))
            {
               output=getAdd_updt_dsn_path_f()+getAdd_updt_mbr_file_f();
            }
            else
            {
               // Without a "/", the path is treated as a data set name and the member goes in
               // parentheses. For example "USER.SRC" and "PROG1" give "USER.SRC(PROG1)". If the
               // data set name is empty, the result is just "(PROG1)".
               output=getAdd_updt_dsn_path_f()+"("+getAdd_updt_mbr_file_f()+")";

            }
            return output;
         }
         else {
            return getAdd_updt_dsn_path_f();
         }
      }
      if (id.equals(E_ID_ELMDELTA_ELM_LAST_LL_TIME)) return getElm_last_ll_time();
      if (id.equals(E_ID_ELMDELTA_ELM_LAST_LL_USRID)) return getElm_last_ll_usrid();
      if (id.equals(E_ID_ELMDELTA_ELM_LAST_LL_CCID)) return getElm_last_ll_ccid();
      if (id.equals(E_ID_ELMDELTA_ELM_LAST_LL_COMMENT)) return getElm_last_ll_comment();
      if (id.equals(E_ID_ELMDELTA_ELM_DELTA_FORMAT)) return getElm_delta_format();
      if (id.equals(E_ID_PROC_GENERATE_USRID)) return getGenerate_usrid();
      if (id.equals(E_ID_PROC_GENERATE_TIME)) return getGenerate_time();
      if (id.equals(E_ID_PROC_GENERATE_CCID)) return getGenerate_ccid();
      if (id.equals(E_ID_PROC_GENERATE_COMMENT)) return getGenerate_comment();
      if (id.equals(E_ID_RETRIEVE_RETR_TIME)) return getRetr_time();
      if (id.equals(E_ID_RETRIEVE_RETR_USRID)) return getRetr_usrid();
      if (id.equals(E_ID_RETRIEVE_RETR_CCID)) return getRetr_ccid();
      if (id.equals(E_ID_RETRIEVE_RETR_COMMENT)) return getRetr_comment();
      if (id.equals(E_ID_RETR_TOFROM_RETR_DSN_PATH_T)) 
         {
            if((getRetr_mbr_file_t()!=null)&&(!getRetr_mbr_file_t().isEmpty()))
            {
               String output=null;
               // Unlike the From branch above, a member with an empty data set name returns null
               // here, leaving the cell blank, rather than "(member)".
               if((getRetr_dsn_path_t()!=null)&&(!getRetr_dsn_path_t().isEmpty()))
               {
                  if(getRetr_dsn_path_t().contains("/"))
                  {
                     output=getRetr_dsn_path_t()+getRetr_mbr_file_t();
                  }
                  else
                  {
                     output=getRetr_dsn_path_t()+"("+getRetr_mbr_file_t()+")";

                  }
                  return output;
               }
               else {
                  return null;
               }
            }
            else {
               // When no member is recorded, the To path is shown as stored. It may be empty.
               return getRetr_dsn_path_t();
            }
      }
      if (id.equals(E_ID_BASEELM_ELM_BASE_TIME)) return getElm_base_time();
      if (id.equals(E_ID_BASEELM_BASE_USRID)) return getBase_usrid();
      if (id.equals(E_ID_BASEELM_BASE_COMMENT)) return getBase_comment();

      if (id.equals(E_ID_BASIC_CMPNTVVLL)) return getCmpnt_vvll();
      if (id.equals(E_ID_COMP_DELTA_CMPNT_DELTA_FORMAT)) return getCmpnt_delta_format();
      if (id.equals(E_ID_LAST_FLOC_ENV_NAME_F)) return getEnv_name_f();
      if (id.equals(E_ID_LAST_FLOC_SYS_NAME_F)) return getSys_name_f();
      if (id.equals(E_ID_LAST_FLOC_SBS_NAME_F)) return getSbs_name_f();
      if (id.equals(E_ID_LAST_FLOC_ELM_F)) return getElm_f();
      if (id.equals(E_ID_LAST_FLOC_TYPE_NAME_F)) return getType_name_f();
      if (id.equals(E_ID_LAST_FLOC_VVLL_NUM_F)) return getVvll_num_f();
      if (id.equals(E_ID_LAST_FLOC_ACT_THAT_UPDT_F)) return getAct_that_updt_f();
      return null;
   }

   /**
    * The source is read-only: nothing is ever reported as changed from a default, and both reset
    * and set below ignore their input.
    */
   public boolean isPropertySet(Object id) {
      return false;
   }

   /**
    * Ignored, since no property can be changed.
    */
   public void resetPropertyValue(Object id) {
   }

   /**
    * Edits from the Properties view are dropped. Values change only through the typed setters.
    */
   public void setPropertyValue(Object id, Object value) {
   }

   /**
    * Updates element fields with data from an Element View record
    * @param eve - element view element to be used to update values of this element
    */
   public void updateFromElementViewElement(ElementViewElement eve)
   {
      // Copies every String field through its setter, so null source fields arrive here as "". The
      // element type, retrieved flag, project, components, descriptors and cached decorations are
      // not copied, and the caches keep their old values.
      setFull_element_name(eve.getFull_element_name());
      setNosource(eve.getNosource());
      setSite_id(eve.getSite_id());
      setEnv_name(eve.getEnv_name());
      setStg_name(eve.getStg_name());
      setStg_id(eve.getStg_id());
      setStg_num(eve.getStg_num());
      setStg_seq_num(eve.getStg_seq_num());
      setSys_name(eve.getSys_name());
      setSbs_name(eve.getSbs_name());
      setType_name(eve.getType_name());
      setProc_grp_name(eve.getProc_grp_name());
      setUpdate_time(eve.getUpdate_time());
      setSignout_id(eve.getSignout_id());
      setElm_vvll(eve.getElm_vvll());
      // Besides copying the value, this call re-derives using_components from the source's
      // component VVLL.
      setCmpnt_vvll(eve.getCmpnt_vvll());
      setRel_id(eve.getRel_id());
      setLast_act_mod_elm(eve.getLast_act_mod_elm());
      setLast_act(eve.getLast_act());
      setEndevor_rc(eve.getEndevor_rc());
      setLast_act_time(eve.getLast_act_time());
      setLast_act_usrid(eve.getLast_act_usrid());
      setLast_act_ccid(eve.getLast_act_ccid());
      setLast_act_comment(eve.getLast_act_comment());
      setElm_base_mbr(eve.getElm_base_mbr());
      setElm_base_time(eve.getElm_base_time());
      setElm_base_num_stmts(eve.getElm_base_num_stmts());
      setBase_vvll(eve.getBase_vvll());
      setBase_compressed(eve.getBase_compressed());
      setBase_usrid(eve.getBase_usrid());
      setBase_comment(eve.getBase_comment());
      setElm_delta_mbr_name(eve.getElm_delta_mbr_name());
      setElm_last_ll_time(eve.getElm_last_ll_time());
      setElm_last_ll_num_stmts(eve.getElm_last_ll_num_stmts());
      setElm_last_ll_usrid(eve.getElm_last_ll_usrid());
      setElm_last_ll_ccid(eve.getElm_last_ll_ccid());
      setElm_last_ll_comment(eve.getElm_last_ll_comment());
      setElm_last_ll_num_insert(eve.getElm_last_ll_num_insert());
      setElm_last_ll_num_delete(eve.getElm_last_ll_num_delete());
      setElm_delta_format(eve.getElm_delta_format());
      setCmpnt_mbr(eve.getCmpnt_mbr());
      setCmpnt_time(eve.getCmpnt_time());
      setCmpnt_base_num_stmts(eve.getCmpnt_base_num_stmts());
      setCmpnt_base_vvll(eve.getCmpnt_base_vvll());
      setCmpnt_delta_mbr_name(eve.getCmpnt_delta_mbr_name());
      setCmpnt_last_ll_time(eve.getCmpnt_last_ll_time());
      setCmpnt_last_ll_num_stmts(eve.getCmpnt_last_ll_num_stmts());
      setCmpnt_last_ll_num_insert(eve.getCmpnt_last_ll_num_insert());
      setCmpnt_last_ll_num_delete(eve.getCmpnt_last_ll_num_delete());
      setCmpnt_delta_format(eve.getCmpnt_delta_format());
      setCmpnt_list_monitor(eve.getCmpnt_list_monitor());
      setCmpnt_list_copied(eve.getCmpnt_list_copied());
      setCmpnt_list_loc(eve.getCmpnt_list_loc());
      setMove_time(eve.getMove_time());
      setMove_usrid(eve.getMove_usrid());
      setProc_flg(eve.getProc_flg());
      setProc_failed(eve.getProc_failed());
      setLast_proc_time(eve.getLast_proc_time());
      setGenerate_time(eve.getGenerate_time());
      setGenerate_usrid(eve.getGenerate_usrid());
      setGenerate_ccid(eve.getGenerate_ccid());
      setGenerate_comment(eve.getGenerate_comment());
      setFailed_lit(eve.getFailed_lit());
      setProc_name(eve.getProc_name());
      setProc_rc(eve.getProc_rc());
      setRetr_time(eve.getRetr_time());
      setRetr_usrid(eve.getRetr_usrid());
      setRetr_ccid(eve.getRetr_ccid());
      setRetr_comment(eve.getRetr_comment());
      setPkg_id_s(eve.getPkg_id_s());
      setPkg_exec_time_s(eve.getPkg_exec_time_s());
      setBacked_out_o(eve.getBacked_out_o());
      setPkg_id_o(eve.getPkg_id_o());
      setPkg_exec_time_o(eve.getPkg_exec_time_o());
      setPkg_id(eve.getPkg_id());
      setLocked_time(eve.getLocked_time());
      setSite_id_f(eve.getSite_id_f());
      setEnv_name_f(eve.getEnv_name_f());
      setSys_name_f(eve.getSys_name_f());
      setSbs_name_f(eve.getSbs_name_f());
      setElm_f(eve.getElm_f());
      setType_name_f(eve.getType_name_f());
      setStg_num_f(eve.getStg_num_f());
      setAct_that_updt_f(eve.getAct_that_updt_f());
      setVvll_num_f(eve.getVvll_num_f());
      setAdd_updt_dsn_path_f(eve.getAdd_updt_dsn_path_f());
      setAdd_updt_mbr_file_f(eve.getAdd_updt_mbr_file_f());
      setRetr_dsn_path_t(eve.getRetr_dsn_path_t());
      setRetr_mbr_file_t(eve.getRetr_mbr_file_t());
      setUser_data(eve.getUser_data());
   }
}
