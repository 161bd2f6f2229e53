package com.ca.endevor.model;

import com.ca.endevor.element.ActionOption;
import com.ca.endevor.element.EndevorProcessorGroupDescriptor;
import com.ca.endevor.element.EndevorTypeDescriptor;
import com.ca.endevor.service.InventorySCLActions;
import com.ca.endevor.service.ResultsPkg;
import com.ca.endevor.service.getElementDetailActions;
import com.ca.endevor.service.getProcessorGroupActions;
import com.ca.endevor.service.getTypeActions;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * This class contains the mechanism to throttle requests to repositories,
 * manage the password dialog, and direct requests into the appropriate calls to
 * the web service
 * 
 * 
 */
public class ActionThrottle {

	/**
	 * Repository conditions: FIRSTTIME before any request, ORANGE while the first request is in
	 * flight, GREEN after a result was checked, and RED after the credentials dialog was canceled.
	 */
	public static final int ORANGE = 2;
	public static final int GREEN = 0;
	public static final int RED = 3;
	public static final int FIRSTTIME = -1;
	/**
	 * Return values of checkResult. They share numbers with the conditions but form a separate
	 * set.
	 */
	public static final int RESULT_OK = 0;
	public static final int CORRECTED_PWD = 1;
	public static final int BAD_PWD = 2;

	static ActionThrottle instance = null;
	/**
	 * Keyed by buildKey, so repositories must be added with that same key for the request methods
	 * to find them.
	 */
	private HashMap<String, RepositoryPacket> map;
	/**
	 * Passed to getRepository. This class never changes it, so it stays false.
	 */
	private boolean clean = false;

	// constructor
	private ActionThrottle() {

		this.map = new HashMap<String, RepositoryPacket>();

	} // end constructor


	// singleton creator
	public static synchronized ActionThrottle getInstance() {
		
		// getInstance is synchronized, so two threads cannot create two instances.
		if (instance == null) {

			instance = new ActionThrottle();
		}
		
		return instance;
		
	} // end getInstance()

	
	/**
	 * If you add a repo to the list and have not made a request to it, leave
	 * the condition variable set to FIRSTTIME
	 * 
	 * @param repo
	 */
	public void addRepo(String repo) {
		
		// This replaces any packet already stored under the key, so its previous condition is
		// lost.
		RepositoryPacket packet = new RepositoryPacket();
		packet.setCondition(FIRSTTIME);
		this.map.put(repo, packet);
		
	} // end addRepo()


	public void updateRepo(String oldrepo, String newrepo) {
		
		// If oldrepo is absent, newrepo ends up mapped to null.
		RepositoryPacket packet_old = this.map.get(oldrepo);
		this.map.remove(oldrepo);
		this.map.put(newrepo, packet_old);
		
	} // end updateRepo(String oldrepo, String newrepo)


	public RepositoryPacket getRepo(String repoName) {

		return this.map.get(repoName);

	} // end getRepo()

	
	public void setRepoFirsttimeCondition(String repoName) {
		
		// repoName must already be mapped, otherwise this throws NullPointerException.
		RepositoryPacket repo = this.map.get(repoName);
		repo.setCondition(FIRSTTIME);
		this.map.put(repoName, repo);
		
	} // end setRepoFirsttimeCondition()

	
	/**
	 * 
	 * This method will always return true or false, if FALSE, a root node for
	 * the IRepository is not loaded
	 * 
	 * @param conn
	 *            A Connection object
	 * @param forceCredentialsDialog
	 *            true to do all the time.
	 * @return boolean true if connection proceeded, false if remote server not
	 *         contacted
	 */
	private boolean credentialsProvided(Connection conn, boolean forceCredentialsDialog) {

		// A stored, non-empty user name and password skip the dialog unless forceCredentialsDialog
		// is set.
		if (!forceCredentialsDialog &&
			 conn.getUserName() != null &&
			!conn.getUserName().isEmpty() &&
			 conn.getUserPassword() != null &&
			!conn.getUserPassword().isEmpty() ) {
			
			return true;
		}

		int status = UIPlugin.askForCredentials(conn);
		
		// 1 means the credentials dialog was canceled
		if(status == 1){
			
			return false;
			
		} else {
			
			// Any dialog result other than cancel counts as provided, and the connection is
			// registered again with the package view controller.
			PackageViewController.getInstance().addToClientMap(conn);
			// The dialog's save choice: the password goes to secure storage, or a saved one is dropped.
			conn.saveMainframePassword(conn.isSavePassword() ? conn.getUserPassword() : "");
			return true;
		}

	} // end credentialsProvided


	/**
	 * Each part is trimmed, and a null part throws NullPointerException. Example: user "U1 ",
	 * server "host", port "8080", data source "DS" gives "U1|host|8080|DS". A different user
	 * therefore gets a separate packet.
	 */
	public String buildKey(Connection conn) {
		
		return conn.getUserName().trim() + "|" + conn.getServerName().trim()
				+ "|" + conn.getPort().trim() + "|" + conn.getDataSource().trim();
		
	} // end buildKey()


	/**
	 * 
	 * @param conn
	 * @param repositoryNode
	 * @return
	 * @throws Exception
	 */
	public RepositoryNode getAllRepoData(Connection conn, RepositoryNode repositoryNode) 
										 throws Exception {

		RepositoryNode rn = null;
		ResultsPkg retInfo = new ResultsPkg();

		String key = this.buildKey(conn);
		RepositoryPacket repo = this.map.get(key);
		
		// Credentials are checked before the gate, so a canceled dialog returns null and leaves
		// the condition unchanged.
		if ( ! this.credentialsProvided(conn, false)) {

			return null;
		}

		// The first caller turns FIRSTTIME into ORANGE and goes ahead. Later callers poll every
		// 100 ms until checkResult moves the packet out of ORANGE. The polling happens while
		// holding the packet's monitor, so other callers wait on the lock as well. An interrupt is
		// logged, the interrupt status is restored and null is returned.
		synchronized (repo) {

			if ( repo.getCondition() != FIRSTTIME ) {

				while (repo.getCondition() == ORANGE) {

					try {

						Thread.sleep(100);

					} catch (InterruptedException e) {

						UIPlugin.logError(e);
						Thread.currentThread().interrupt();
						return null;
					} // end catch
				} // end while paced requests
				
			} else {

				repo.setCondition(ORANGE);
			} // end repo already requested and is available
		} // end synchronized code block

		// The condition is read again outside the lock. FIRSTTIME has no case, so in that state
		// nothing is requested and null is returned.
		switch (repo.getCondition()) {

		case GREEN:
		case ORANGE:
			InventorySCLActions iscla = new InventorySCLActions();

		     // a bad password re-prompts for credentials in checkResult;
		     // with a corrected password the request is repeated

			int status = RESULT_OK;
			// The request is repeated while checkResult reports corrected credentials. The results
			// are reset on each pass so codes from an earlier attempt do not carry over.
			do {
				retInfo.resetResults();
				try {
					rn = iscla.getRepository(conn, repositoryNode, retInfo, clean);
				} catch (Exception e) {
					repo.setCondition(GREEN);
					throw e;
				}
				status = this.checkResult(retInfo, repo, conn);
				
			} while ( status == CORRECTED_PWD );

			// Package lists are loaded only when the credentials were not rejected and the return
			// code is not 1000.
			if (( status != BAD_PWD ) && 
				( retInfo.getRetcode() != 1000 )) {
            // If bad password will skip over logic

				// Load the package list and the packages awaiting approval
				// into the package view

				PackageViewController pvc = PackageViewController.getInstance();

				pvc.refreshPackageList(conn, true);

				pvc.getListOfPackagesForApproval(conn);
			} // end not bad password and not got an exception
			
			// This stores the same packet object again; its condition was already changed in
			// place.
			this.map.put(key, repo);

			break;

		// A canceled login makes every later call return null without contacting the server until
		// the condition is reset.
		case RED:
			rn = null;
			String text = UIPlugin.bind("ActionThrottle.cancelMsg",conn.getConnectionName()) + ": "
					      +repo.getReason();
			UIPlugin.logError(text);

			break;
			
		} // end switch
		
		return rn;
		
	} // end getAllRepoData


	public LinkedList<ElementViewElement> getMapElements(Project prj, ResultsPkg retInfo) {

		LinkedList<ElementViewElement> ll = null;
		// The connection is looked up by project path, and the same gate as in getAllRepoData
		// applies.
		Connection conn = ConnectionList.getInstance().getConnection(prj.getPath());
		String key = this.buildKey(conn);
		RepositoryPacket repo = this.map.get(key);
		
		if ( ! this.credentialsProvided(conn, false)) {

			return null;
		}

		synchronized (repo) {

			if ( repo.getCondition() != FIRSTTIME ) {

				while (repo.getCondition() == ORANGE) {

					try {

						Thread.sleep(100);

					} catch (InterruptedException e) {

						UIPlugin.logError(e);
						Thread.currentThread().interrupt();
						return null;
					}
				}
				
			} else {

				repo.setCondition(ORANGE);
			}
		}

		switch (repo.getCondition()) {

		case GREEN:
		case ORANGE:
			getElementDetailActions elementDetailAction = new getElementDetailActions();

			int status;
			do {
				retInfo.resetResults();
				ll = elementDetailAction.getMapElements(prj, retInfo);

				status = this.checkResult(retInfo, repo, conn);
				
			} while (status == CORRECTED_PWD);

			this.map.put(key, repo);

			break;

		case RED:
			ll = null;
			String text = UIPlugin.bind("ActionThrottle.cancelMsg",prj.getName()) + ": "
							+ repo.getReason();
			UIPlugin.logError(text);
			break;
			
		} // end switch getMapElements
		
		return ll;
		
	} // end getMapElements()


	public List<EndevorServiceStub.Type> getTypes(Connection conn, String system) {

		List<EndevorServiceStub.Type> list = new ArrayList<EndevorServiceStub.Type>();
		ResultsPkg retInfo = new ResultsPkg();
		String key = this.buildKey(conn);
		RepositoryPacket repo = this.map.get(key);
		
		if ( ! this.credentialsProvided(conn, false)) {

			return null;
		}

		synchronized (repo) {
		
			if ( repo.getCondition() != FIRSTTIME ) {
			
				while (repo.getCondition() == ORANGE) {
				
					try {
					
						Thread.sleep(100);
					
					} catch (InterruptedException e) {
					
						UIPlugin.logError(e);
						Thread.currentThread().interrupt();
						return list;
					}
				}
				
			} else {
			
				repo.setCondition(ORANGE);
			}
			
		}

		// Every field except the system is a wildcard, and search plus return-all are enabled.
		EndevorTypeDescriptor typeDesc = new EndevorTypeDescriptor("*","*","*","*",system,"*","*");
		ActionOption option = new ActionOption();
		option.setSearch(true);
		option.setReturnall(true);

		switch (repo.getCondition()) {

		case GREEN:
		case ORANGE:
			getTypeActions typeAction = new getTypeActions();

			int status;
			do {
				retInfo.resetResults();
		
				// Null results are treated as empty, and objects that are not of type Type are
				// ignored.
				Object[] objects = typeAction.getEndevorType(typeDesc, option, conn, true, retInfo);
				
				if (objects == null) {
					
					objects = new Object[0];
				}
		
				for (Object object : objects) {
					
					if (object instanceof EndevorServiceStub.Type) {
					
						list.add((EndevorServiceStub.Type) object);
					}
				}

				status = this.checkResult(retInfo, repo, conn);
			} while (status == CORRECTED_PWD);

			this.map.put(key, repo);

			break;

		case RED:
			list = null;

			String text = UIPlugin.bind("ActionThrottle.cancelMsg",conn.getConnectionName()) + ": "
					      + repo.getReason();
			
			UIPlugin.logError(text);
			
			break;
			
		} // end get Types switch
		
		return list;
		
	} // end getTypes


	public List<EndevorServiceStub.ProcessorGroup> getProcGroups(Connection conn, EndevorServiceStub.Type type) {

		ActionOption option = new ActionOption();
		option.setSearch(false);
		option.setReturnall(true);

		EndevorProcessorGroupDescriptor processorGroupDescriptor = 
				new EndevorProcessorGroupDescriptor(type.getEnvName(), type.getStgId(),
						type.getStgName(), type.getStgNum(), type.getSysName(), "*",
						type.getTypeName(), "*");
		
		return this.getProcGroups(conn, option, processorGroupDescriptor);
		
	} // end getProcGroups


	public List<EndevorServiceStub.ProcessorGroup> getProcGroups(Connection conn, Project prj) {
		
		ActionOption option = new ActionOption();
		option.setSearch(false);
		option.setReturnall(true);

		// The project's stage fills both stage positions, with "0" as the stage number and
		// wildcards in the last two positions.
		EndevorProcessorGroupDescriptor processorGroupDescriptor = 
				new EndevorProcessorGroupDescriptor(prj.getEnvironment(), prj.getStage(),
						prj.getStage(), "0", prj.getSystem(), prj.getSubsystem(), "*",
						"*");
		
		return this.getProcGroups(conn, option, processorGroupDescriptor);
		
	} // end getProcGroups

	
	public List<EndevorServiceStub.ProcessorGroup> getProcGroups(	Connection conn, ActionOption option,
												EndevorProcessorGroupDescriptor processorGroupDescriptor) {
		
		List<EndevorServiceStub.ProcessorGroup> list = new ArrayList<EndevorServiceStub.ProcessorGroup>();
		ResultsPkg retInfo = new ResultsPkg();

		String key = this.buildKey(conn);
		RepositoryPacket repo = this.map.get(key);
		
		if ( ! this.credentialsProvided(conn, false)) {

			return null;
		}

		synchronized (repo) {
		
			if ( repo.getCondition() != FIRSTTIME ) {
			
				while (repo.getCondition() == ORANGE) {
				
					try {
					
						Thread.sleep(100);
					
					} catch(InterruptedException e) {
					
						UIPlugin.logError(e);
						Thread.currentThread().interrupt();
						return list;
					}
				}
				
			} else {
				
				repo.setCondition(ORANGE);
			}
		}

		switch (repo.getCondition()) {

		case GREEN:
		case ORANGE:
			getProcessorGroupActions processorGroupActions = new getProcessorGroupActions();

			int status;
			do {
				retInfo.resetResults();

				Object[] objects = processorGroupActions.getEndevorProcessorGroup(	processorGroupDescriptor,
																option, conn, retInfo);

				if (objects == null) {
					
					objects = new Object[0];
				}

				for (Object object : objects) {
					
					if (object instanceof EndevorServiceStub.ProcessorGroup) {

						EndevorServiceStub.ProcessorGroup group = (EndevorServiceStub.ProcessorGroup) object;

						// Only processor groups whose proc type is exactly "GEN" are returned. A
						// null proc type throws NullPointerException.
						if (group.getProcType().equals("GEN")) {
						
							list.add(group);
						}
					} // end if processor Group
				} // end for objects

				status = this.checkResult(retInfo, repo, conn);
			} while (status == CORRECTED_PWD);

			this.map.put(key, repo);

			break;

		case RED:
			list = null;
			String text = UIPlugin.bind("ActionThrottle.cancelMsg",conn.getConnectionName()) + ": "
					+ repo.getReason();
			UIPlugin.logError(text);
			break;
			
		} // end switch
		
		return list;
		
	} // end getProcGroups
	

	// evaluates the result of a request and updates the repo condition
	private int checkResult(ResultsPkg retInfo, RepositoryPacket repo, Connection conn) {
	
		// Return code 20 with reason 34 is treated as rejected credentials and forces the dialog.
		// Every other result, including other failures, sets GREEN and releases the callers that
		// are waiting.
		if ((retInfo.getRetcode() == 20) && (retInfo.getReasoncode() == 34)) {

			// ask for new credentials; the request has to be repeated

			if ( ! this.credentialsProvided(conn, true)) {

				// canceled
				repo.setCondition(RED);
				// When the dialog is canceled, the packet becomes RED with this reason, which
				// later calls log instead of sending a request.
				repo.setReason(UIPlugin.bind("ActionThrottle.BadPasswordReasonMsg"));
				
				return BAD_PWD;
				
			} else {
			
				return CORRECTED_PWD;
			}
			
		} else {
			
			repo.setCondition(GREEN);
			
			return RESULT_OK;
		}

	} // end checkResult


} // end ActionThrottle class
