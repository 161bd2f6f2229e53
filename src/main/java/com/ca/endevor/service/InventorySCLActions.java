/*
 * Queries a remote SCL web service for its subsystem list and then its stage list, parses the CSV
 * extract attachment of each reply into NSubSystem and Stage objects, and folds them into a
 * RepositoryNode tree of system, subsystem, environment and stage nodes. Both requests share one
 * ServiceClient, one login block, one SCL object and the message-text variables. The stage request
 * runs only when the subsystem request did not fail and the job was not cancelled, and the tree is
 * built only when both succeed. Each request is sent without blocking and polled every half second
 * until its callback completes or the connection's cancel flag is raised. Of the handler
 * callbacks, only setXMLStream has an effect, and writeToTemp copies one attachment to a
 * timestamped file.
 */
package com.ca.endevor.service;

import com.ca.endevor.core.utils.CSVParse;
import com.ca.endevor.core.utils.IOUtils;
import com.ca.endevor.core.utils.WSUtils;
import com.ca.endevor.element.NSubSystem;
import com.ca.endevor.element.Stage;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.EnvironmentNode;
import com.ca.endevor.model.RepositoryNode;
import com.ca.endevor.model.RepositoryStageNode;
import com.ca.endevor.model.SubSystemNode;
import com.ca.endevor.model.SystemNode;
import com.ca.endevor.service.scl.ISubmitSCLResponseDataHandler;
import com.ca.endevor.service.scl.SubmitSCLRequest;
import com.ca.endevor.service.stub.EndevorServiceStub;
import com.ca.endevor.ui.UIPlugin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.activation.DataHandler;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.databinding.ADBException;
import org.apache.log4j.Logger;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Implements the SCL response handler callbacks, but getRepository sends its own requests and
 * reads the replies itself rather than through these callbacks.
 */
public class InventorySCLActions implements ISubmitSCLResponseDataHandler {
    private static final Logger logger = org.apache.log4j.Logger.getLogger(InventorySCLActions.class);

    String xmlStream;

    /**
     * Holder for the SCL text and the connection settings copied from the Connection;
     * getRepository reuses one instance for both requests.
     */
    class RequestDH extends SubmitSCLRequest {

    }

    NSubSystem Subsystem = new NSubSystem();
    /**
     * getRepository takes a parameter with the same name, which shadows this field inside that
     * method.
     */
    public RepositoryNode repositoryNode;

    /**
     * Yields null for any input, so each SCL statement sent by getRepository carries no
     * attachments.
     */
    private EndevorServiceStub.Attachments[] buildAttachments(Object map) {
        return null;
    }

    /**
     * Returns the node passed in, or a new one when null is passed, after success, failure or
     * cancellation alike; children are added only when both list requests succeed. A failed
     * version lookup sets retcode 1000 in retInfo and returns before any SCL is sent. The finally
     * block clears the connection's cancel flag and releases the client on every exit.
     */
    public RepositoryNode getRepository(Connection repo, RepositoryNode repositoryNode, ResultsPkg retInfo,
            boolean clean) throws Exception {
        RequestDH request = new RequestDH();
        // While false, no attachment is copied to disk; setting it true sends every recognised
        // attachment through writeToTemp before it is read.
        boolean writeToTemp = false;
        // Texts of the APIMSGS, C1MSGS1 and C1MSGSA attachments. They are shared by both requests,
        // so if the stage reply lacks one of them, its result check sees the text left from the
        // subsystem reply.
        String apimsgs = null, c1msgs1 = null, c1msgsa = null;
        LinkedList<NSubSystem> elements = null;
        ArrayList<NSubSystem> InventoryList = new ArrayList<NSubSystem>(); // initialize list of subsystems
        ArrayList<Stage> StageList = new ArrayList<Stage>(); // initialize list of stages
        Object stgarray[] = null;
        NSubSystem inventory[] = null;
        // Replacing null here gives every return path a node to hand back.
        if (repositoryNode == null) {
            repositoryNode = new RepositoryNode();
        }
        ServiceClient sender = null;

       
        try {
            // The first request lists subsystems with a wildcard name.
            request.setScl("LIST SUB * . ");
            request.setServerName(repo.getEndevorServer());
            request.setServerPortNumber(repo.getPort());
            request.setDataSource(repo.getdataSource());
            request.setUserId(repo.getUserName());
            request.setPassword(repo.getUserPassword());
            request.setWsParameters("Lang=\"En\" CharacterSet=\"ISO-8859-1\"");

            // Setup LoginProperties
            EndevorServiceStub.LoginProperties loginProperties = new EndevorServiceStub.LoginProperties();
            // The credentials are copied into the login block once; the later resets of the
            // request before the stage call do not change this block, so both calls log in with
            // these values.
            loginProperties.setDataSource(request.getDataSource());
            loginProperties.setUserId(request.getUserId());
            loginProperties.setPassword(request.getPassword());
            // Setup SubmitSCL
            EndevorServiceStub.SubmitSCL submitSCL = new EndevorServiceStub.SubmitSCL();
            submitSCL.setLoginProperties(loginProperties);
            // Setup SCL
            EndevorServiceStub.SCL scl = new EndevorServiceStub.SCL();
            // This single SCL object carries the statement for both requests; only its statement
            // and attachments are replaced before the second send, so these parameters apply to
            // both.
            scl.setWsParameters("Category=\"C\"");

            // The preference store supplies the connection timeout used below.
            IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
            // Setup service client options
            sender = new ServiceClient();
            Options options = new Options();

            // The protocol comes from the connection, while host and port come from the request,
            // which were just copied from the same connection.
            String EndpointAddress = repo.getProtocol() + "://" + request.getServerName() + ":"
                    + request.getServerPortNumber() + "/" + "EndevorService/services/EndevorService";
            logger.debug(">Endevor Endpoint Address: " + EndpointAddress);
            EndpointReference targetEPR = new EndpointReference(EndpointAddress);

            options.setTo(targetEPR);
            options.setAction("urn:submitSCL");
            // Both binary attachment modes are enabled so the reply's data sets can arrive as MIME
            // parts, which are read below through DataHandlers.
            options.setProperty(org.apache.axis2.Constants.Configuration.ENABLE_MTOM, org.apache.axis2.Constants.VALUE_TRUE);
            options.setProperty(org.apache.axis2.Constants.Configuration.ENABLE_SWA, org.apache.axis2.Constants.VALUE_TRUE);
            // Set the transport protocol
            options.setTransportInProtocol(org.apache.axis2.Constants.TRANSPORT_HTTP);
            // The preference is in seconds and is scaled to milliseconds in int arithmetic: 30
            // gives 30000. An unset int preference reads as 0, and values above 2147483 overflow
            // the int product.
            options.setTimeOutInMilliSeconds(store.getInt("pref_connection_axis_timeout") * 1000);
            options.setProperty(org.apache.axis2.kernel.http.HTTPConstants.SO_TIMEOUT, (int) options.getTimeOutInMilliSeconds()); // the HTTP transport's read timeout
            sender.setOptions(options);

            // Setup SubmitSCLResponse
            String errMsg = "";
            // Shared by both phases: it decides whether the stage request runs and whether the
            // tree is built.
            boolean failure = false;
            EndevorServiceStub.SubmitSCLResponse submitSCLResponse = null;

            // First, get the Endevor version - if this fails, return
            EndevorVersion endevor_version = new EndevorVersion();
            // The version lookup must succeed before any listing; on failure the method returns at
            // once and the finally block still releases the client.
            if (endevor_version.getEndevorVersion(repo) == null) {
                // Not able to get the version
                errMsg = endevor_version.getMessage();
                retInfo.setRetcode(1000);
                return repositoryNode;
            }

            // Get the Subsystem list
            try {
                scl.setStatement(request.getScl());
                scl.setAttachments(buildAttachments(request.getAttachmentsMap()));
                submitSCL.setScl(scl);
                // Serialises the stub bean under its qualified element name to form the SOAP body.
                OMElement payload = submitSCL.getOMElement(EndevorServiceStub.SubmitSCL.MY_QNAME,
                        OMAbstractFactory.getOMFactory());
                logger.debug(payload.getText());

                // Give some indication that we are retrieving
                String initMsgs = "Listing Subsystems ...";
                initMsgs = "[" + repo.getConnectionName() + "] - " + initMsgs + " \n\n Submitted SCL: "
                        + scl.getStatement();
                UIPlugin.logInfo(initMsgs);

                EndevorServiceAxisCallback callback = new EndevorServiceAxisCallback();
                // The callback records completion and the reply element; the element is read only
                // after the polling loop ends.
                sender.sendReceiveNonBlocking(payload, callback);

                // Checks every 500 ms, so a reply taking 10 seconds costs about 20 checks. Raising
                // the cancel flag ends the wait without waiting for the reply.
                while (!callback.isComplete() && !(repo.isRetrieveJobCanceling())) {
                    try {
                        // Interruptions are swallowed, so only completion or cancellation ends the
                        // loop.
                        Thread.sleep(500L);
                    } catch (Exception e) {
                    }
                }

                // A cancelled job returns the node without adding children; the finally block then
                // clears the cancel flag.
                if (repo.isRetrieveJobCanceling()) {
                    String cancelMsgs = "[" + repo.getConnectionName() + "] - Listing Subsystems has been cancelled!";
                    UIPlugin.logInfo(cancelMsgs);
                    return (repositoryNode);
                }
                // If the callback holds no element, the call on it below throws and the generic
                // catch marks the request failed.
                OMElement oReturn = callback.getElement();
                submitSCLResponse = EndevorServiceStub.SubmitSCLResponse.Factory
                        .parse(oReturn.getXMLStreamReaderWithoutCaching());

                EndevorServiceStub.Result result = submitSCLResponse.get_return();

                // With no attachments the subsystem list stays empty and the message texts keep
                // their previous values.
                EndevorServiceStub.Attachments[] attachments = result.getAttachments();
                if (attachments != null) {
                    for (int i = 0; i < attachments.length; i++) {
                        if (attachments[i] != null) {
                            DataHandler dataHandler = attachments[i].getDD();
                            String DDName = attachments[i].getDDName();
                            // A null DD name throws here, and the generic catch marks the whole
                            // request failed; attachments with other DD names are ignored.
                            if (DDName.equals("APIEXTR")) {
                                if (writeToTemp)
                                    writeToTemp(DDName, dataHandler);
                                // The whole extract is copied into memory before reading, and the
                                // reader decodes it with the platform default charset.
                                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                                dataHandler.writeTo(buffer);
                                InputStream fis = new ByteArrayInputStream(buffer.toByteArray());
                                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                                String line = null;
                                int count = 0;
                                try {
                                    /* read a line of data from the stream */
                                    while ((line = reader.readLine()) != null) {
                                        try {
                                            if (count > 0) { // ignore header line
                                                // Each data row becomes one NSubSystem built from
                                                // its parsed CSV fields; an extract of a header plus
                                                // two rows yields two entries.
                                                Vector<String> v = CSVParse.parseLine(line);
                                                NSubSystem object = new NSubSystem(v);
                                                InventoryList.add(object);
                                            }
                                            count++;
                                        } catch (RuntimeException e) {
                                            // A row that fails to parse is only printed to
                                            // standard error and skipped; the following rows are
                                            // still read.
                                            e.printStackTrace();
                                            continue; // continue to next line if possible
                                        }
                                    }
                                } finally {
                                    // close IO stream
                                    try {
                                        // Closing a byte-array stream releases nothing, but any
                                        // IOException is still reported.
                                        fis.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        UIPlugin.logError(e);
                                    }
                                }
                            } else if (DDName.equals("APIMSGS")) {
                                if (writeToTemp)
                                    writeToTemp(DDName, dataHandler); // write to temp location
                                // Message attachments are read whole into strings so the result
                                // check below can inspect them.
                                apimsgs = IOUtils.readAttachmentToString(dataHandler);
                            } else if (DDName.equals("C1MSGS1")) {
                                if (writeToTemp)
                                    writeToTemp(DDName, dataHandler); // write to temp location
                                c1msgs1 = IOUtils.readAttachmentToString(dataHandler);
                            } else if (DDName.equals("C1MSGSA")) {
                                if (writeToTemp)
                                    writeToTemp(DDName, dataHandler); // write to temp location
                                c1msgsa = IOUtils.readAttachmentToString(dataHandler);
                            }
                        }
                    }
                }

                // Check the results
                failure = WSUtils.determineResult(result, apimsgs, c1msgs1, c1msgsa);
                // Called once per request, so retInfo receives both the subsystem and the stage
                // return and reason codes.
                retInfo.setHighReturnCode(result.getReturnCode(), result.getReasonCode());
                // A non-numeric code throws here and the generic catch sets failure. The switch
                // only chooses the log level: RC 0 is info, 4 and 8 are warnings, anything else
                // such as 12 is an error, and failure is left as determineResult set it.
                switch (Integer.parseInt(result.getReturnCode())) {
                case 0:
                    UIPlugin.logInfo("[" + repo.getConnectionName()
                            + "] - List of Subsystems was successful: RC = "
                            + result.getReturnCode() + ";  \n\n" + result.getMessage());
                    break;
                case 4:
                case 8:
                    UIPlugin.logWarning("[" + repo.getConnectionName()
                            + "] - List of Subsystems: RC = " + result.getReturnCode()
                            + ";  \n\n" + result.getMessage());
                    break;
                default:
                    UIPlugin.logError("[" + repo.getConnectionName()
                            + "] - List of Subsystems: RC = " + result.getReturnCode()
                            + ";  \n\n" + result.getMessage());
                }

            } catch (ADBException e) {
                // Parsing the reply into the stub classes failed.
                failure = true;
                e.printStackTrace();
                UIPlugin.logError(e);
            } catch (Exception e) {
                failure = true;
                e.printStackTrace();
                // The logged message is derived from the exception and the connection.
                errMsg = WSUtils.determineExceptionMessage(e, repo);
                UIPlugin.logError(errMsg, e);
            }

            // Without braces, this condition governs only the try block that follows.
            if (!failure && !(repo.isRetrieveJobCanceling()))
                // Get the Stage List
                try {
                    // The request fields are copied again with the same values; only the new SCL
                    // text reaches the service, because the login block and endpoint were built
                    // earlier.
                    request.setScl("LIST STAGE * . "); // Get all stages
                    request.setServerName(repo.getEndevorServer());
                    request.setServerPortNumber(repo.getPort());
                    request.setDataSource(repo.getdataSource());
                    request.setUserId(repo.getUserName());
                    request.setPassword(repo.getUserPassword());
                    request.setWsParameters("Lang=\"En\" CharacterSet=\"ISO-8859-1\"");

                    // Reset so that the stage reply alone decides failure for this phase.
                    errMsg = "";
                    failure = false;

                    try {
                        scl.setStatement(request.getScl());
                        scl.setAttachments(buildAttachments(request.getAttachmentsMap()));
                        submitSCL.setScl(scl);
                        OMElement payload = submitSCL.getOMElement(EndevorServiceStub.SubmitSCL.MY_QNAME,
                                OMAbstractFactory.getOMFactory());
                        logger.debug(payload.getText());

                        // Give some indication that we are retrieving
                        String initMsgs = "Listing Stages ...";
                        initMsgs = "[" + repo.getConnectionName() + "] - " + initMsgs + " \n\n Submitted SCL: "
                                + scl.getStatement();
                        UIPlugin.logInfo(initMsgs);

                        // A fresh callback is used because each one tracks a single exchange.
                        EndevorServiceAxisCallback callback = new EndevorServiceAxisCallback();
                        sender.sendReceiveNonBlocking(payload, callback);

                        while (!callback.isComplete() && !(repo.isRetrieveJobCanceling())) {
                            try {
                                Thread.sleep(500L);
                            } catch (Exception e) {
                            }
                        }

                        // Cancelling during the stage wait also returns the node without children.
                        if (repo.isRetrieveJobCanceling()) {
                            String cancelMsgs = "[" + repo.getConnectionName() + "] - Listing Stages has been cancelled!";
                            UIPlugin.logInfo(cancelMsgs);
                            return (repositoryNode);
                        }
                        // As in the first request, a missing element throws and is caught as
                        // failure.
                        OMElement oReturn = callback.getElement();
                        submitSCLResponse = EndevorServiceStub.SubmitSCLResponse.Factory
                                .parse(oReturn.getXMLStreamReaderWithoutCaching());

                        EndevorServiceStub.Result result = submitSCLResponse.get_return();

                        EndevorServiceStub.Attachments[] attachments = result.getAttachments();
                        if (attachments != null) {
                            for (int i = 0; i < attachments.length; i++) {
                                if (attachments[i] != null) {
                                    DataHandler dataHandler = attachments[i].getDD();
                                    String DDName = attachments[i].getDDName();
                                    // Only APIEXTR holds stage rows; the other DD names fill the
                                    // shared message texts.
                                    if (DDName.equals("APIEXTR")) {
                                        if (writeToTemp)
                                            writeToTemp(DDName, dataHandler);
                                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                                        dataHandler.writeTo(buffer);
                                        InputStream fis = new ByteArrayInputStream(buffer.toByteArray());
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                                        String line = null;
                                        int count = 0;
                                        try {
                                            /* read a line of data from the stream */
                                            while ((line = reader.readLine()) != null) {
                                                try {
                                                    if (count > 0) { // ignore header line
                                                        Vector<String> v = CSVParse.parseLine(line);
                                                        // Each data row becomes a Stage; unlike the
                                                        // subsystem pass, a failing row is also logged to
                                                        // the UI before being skipped.
                                                        Stage object = new Stage(v);
                                                        StageList.add(object);
                                                    }
                                                    count++;
                                                } catch (RuntimeException e) {
                                                    e.printStackTrace();
                                                    UIPlugin.logError(e);
                                                    continue; // continue to next line if possible
                                                }
                                            }
                                        } finally {
                                            // close IO stream
                                            try {
                                                fis.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                UIPlugin.logError(e);
                                            }
                                        }
                                    } else if (DDName.equals("APIMSGS")) {
                                        if (writeToTemp)
                                            writeToTemp(DDName, dataHandler); // write to temp location
                                        apimsgs = IOUtils.readAttachmentToString(dataHandler);
                                    } else if (DDName.equals("C1MSGS1")) {
                                        if (writeToTemp)
                                            writeToTemp(DDName, dataHandler); // write to temp location
                                        c1msgs1 = IOUtils.readAttachmentToString(dataHandler);
                                    } else if (DDName.equals("C1MSGSA")) {
                                        if (writeToTemp)
                                            writeToTemp(DDName, dataHandler); // write to temp location
                                        c1msgsa = IOUtils.readAttachmentToString(dataHandler);
                                    }
                                }
                            }
                        }

                        // Check the results
                        failure = WSUtils.determineResult(result, apimsgs, c1msgs1, c1msgsa);
                        retInfo.setHighReturnCode(result.getReturnCode(), result.getReasonCode());
                        // Same mapping as before: the return code selects only the log level.
                        switch (Integer.parseInt(result.getReturnCode())) {
                        case 0:
                            UIPlugin.logInfo("[" + repo.getConnectionName()
                                    + "] - List of Stages was successful: RC = "
                                    + result.getReturnCode() + ";  \n\n" + result.getMessage());
                            break;
                        case 4:
                        case 8:
                            UIPlugin.logWarning("[" + repo.getConnectionName()
                                    + "] - List of Stages: RC = " + result.getReturnCode()
                                    + ";  \n\n" + result.getMessage());
                            break;
                        default:
                            UIPlugin.logError("[" + repo.getConnectionName()
                                    + "] - List of Stages: RC = " + result.getReturnCode()
                                    + ";  \n\n" + result.getMessage());
                            break;
                        }

                    } catch (ADBException e) {
                        failure = true;
                        e.printStackTrace();
                        UIPlugin.logError(e);
                    } catch (Exception e) {
                        failure = true;
                        e.printStackTrace();
                        errMsg = WSUtils.determineExceptionMessage(e, repo);
                        UIPlugin.logError(errMsg, e);
                    }

                } catch (Exception e) {
                    // Catches anything thrown while resetting the request, outside the inner
                    // handlers.
                    failure = true;
                    UIPlugin.logError(e);
                }

            if (!failure && !(repo.isRetrieveJobCanceling())) { // Process two lists into SubsystemList
                // The connection keeps the full stage list before the tree is built.
                repo.storeEnvironments(StageList);
                // The array keeps StageList order; an index into it becomes an environment's
                // sequence number below.
                stgarray = new Object[StageList.size()];
                stgarray = StageList.toArray();

                // Fill isEntry info
                Iterator<NSubSystem> iter = InventoryList.iterator();
                NSubSystem actualSub = null;
                Stage actualStg = null;
                while (iter.hasNext()) {
                    actualSub = iter.next();
                    Iterator<Stage> iterStg = StageList.iterator();
                    // Search Stage for whole Subsystem info
                    while (iterStg.hasNext()) {
                        actualStg = iterStg.next();
                        if (actualSub.getSiteId().equals(actualStg.getSiteId())
                                && actualSub.getEnvName().equals(actualStg.getEnvName())
                                && actualSub.getStgName().equals(actualStg.getStgName())
                                && actualSub.getStgId().equals(actualStg.getStgId())
                                && actualSub.getStgSeqNum().equals(actualStg.getStgSeqNum())) {

                            actualSub.setIsEntry(actualStg.getIsEntry());
                        }
                    }
                }
                // Copy to Subsystem info list
                inventory = new NSubSystem[InventoryList.size()];
                inventory = InventoryList.toArray(inventory);

                if (inventory == null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("getAllSubsystems(Connection, RepositoryNode) inventory == null - end");
                    }
                    return null;
                }
                // The list keeps the extract's row order, which the grouping below depends on.
                elements = new LinkedList<NSubSystem>();
                for (int i = 0; i < inventory.length; i++) {
                    elements.add(inventory[i]);
                }

                // Build RepositoryNode from list of NSubsystems
                String saveEnv = null;
                String saveSys = null;
                String saveSub = null;
                String saveStg = null;
                EnvironmentNode env = null;
                SystemNode sys = null;
                SubSystemNode sub = null;
                RepositoryStageNode stg = null;

                // The root node is named after the connection.
                repositoryNode.setNodeName(repo.getConnectionName());
                // A node is created only when a key differs from the previous row's key. Rows
                // (S1,A,DEV,1), (S1,A,DEV,2), (S1,B,DEV,1) give system S1 with subsystems A and B,
                // where A's DEV holds stages 1 and 2.
                for (int i = 0; i < elements.size(); i++) {
                    NSubSystem ele = elements.get(i);

                    if (logger.isDebugEnabled()) {
                        logger.debug("getAllSubsystems(Connection, RepositoryNode) ele[" + i + "]=" + ele.getSysName()
                                + "," + ele.getSbsName() + "," + ele.getEnvName() + "," + ele.getStgId() + ","
                                + ele.getSbsName() + ", isEntry=" + ele.getIsEntry()


                        );
                    }
                    // A new system clears the lower keys, so its first row always starts new
                    // subsystem, environment and stage nodes.
                    if (saveSys == null || (!saveSys.equals(ele.getSysName()))) {
                        saveSys = ele.getSysName();
                        sys = new SystemNode();
                        sys.setNodeName(saveSys);
                        // The node returned by setChild, not the new object, becomes the parent
                        // for the following rows.
                        sys = (SystemNode) repositoryNode.setChild(sys, true);
                        saveStg = null;
                        saveEnv = null;
                        saveSub = null;
                    }
                    // A new subsystem clears the environment and stage keys so they start again
                    // beneath it.
                    if (saveSub == null || (!saveSub.equals(ele.getSbsName()))) {
                        saveSub = ele.getSbsName();
                        sub = new SubSystemNode();
                        sub.setNodeName(saveSub);
                        sub = (SubSystemNode) sys.setChild(sub, true);
                        saveStg = null;
                        saveEnv = null;
                    }
                    if (saveEnv == null || (!saveEnv.equals(ele.getEnvName()))) {
                        saveEnv = ele.getEnvName();
                        env = new EnvironmentNode();
                        env.setNodeName(saveEnv);

                        // to order the Environments
                        for (int j = 0; j < stgarray.length; j++) {
                            Stage current = (Stage) stgarray[j];
                            if (current.getEnvName().equals(ele.getEnvName())) {
                                env.setEnvironmentSequenceNumber(j);
                            }

                        }
                        // Environment and stage nodes are added through the one-argument setChild.
                        env = (EnvironmentNode) sub.setChild(env);

                        saveStg = null;
                    }
                    // Stages are keyed by stage id, with the sequence number and entry flag taken
                    // from the row.
                    if (saveStg == null || (!saveStg.equals(ele.getStgId()))) {
                        saveStg = ele.getStgId();
                        stg = new RepositoryStageNode();
                        stg.setSequenceNum(ele.getStgSeqNum());
                        stg.setNodeName(saveStg);
                        // The entry flag stays unset when no stage matched this subsystem in the
                        // pass above.
                        if (ele.getIsEntry() != null) {
                            stg.setEntry(ele.getIsEntry());
                        }

                        stg = (RepositoryStageNode) env.setChild(stg);
                    }

                }
                // Called once, after every child has been added.
                repositoryNode.refreshFinished();
                if (logger.isDebugEnabled()) {
                    logger.debug("getAllSubsystems(Connection conn=" + repo
                            + ", RepositoryNode repositoryNode=" + repositoryNode + ") - end");
                }
            }

            return repositoryNode;

        } catch (Exception e) {
            // Anything not handled by the inner catches is logged, and the node is returned as it
            // stands.
            UIPlugin.logError(e);
            return repositoryNode;
        } finally {
            // Clearing the flag on every exit lets the next retrieval start uncancelled.
            repo.isRetrieveJobCanceling(false);
            if (sender != null) {
                try {
                    // The transport is released before the client itself; failures in either are
                    // only logged.
                    sender.cleanupTransport();
                    sender.cleanup();
                } catch (Exception e) {
                    UIPlugin.logError(e);
                }
            }
        }

    }

    /**
     * Writes the attachment to a Windows path built from the DD name and the current timestamp;
     * colons are replaced because they are not valid in Windows file names.
     */
    public void writeToTemp(String DDName, DataHandler dataHandler) {
        Date date = new Date();
        Timestamp ts = new Timestamp(date.getTime());
        String stamp = ts.toString();
        stamp = stamp.replace(":", "_");
        // The dots and space of the timestamp text stay in the name, so each call at a different
        // millisecond writes a separate file.
        String fileName = "C:\\Temp\\" + DDName + "_INV" + stamp + ".CSV";
        File file = new File(fileName);
        // write the dataHandler
        try (FileOutputStream fileOutputStream = new FileOutputStream(file);) {
            // If the folder is absent, opening the stream throws, the error is logged, and nothing
            // is written.
            dataHandler.writeTo(fileOutputStream);
            fileOutputStream.flush();
        } catch (IOException e2) {
            UIPlugin.logError("Temporary location is not existing", e2);
        }
    }

    public void processData(Vector<String> line) {

    }

    @Override
    public void setTableData(Vector<String> colNames, Vector<String> rows, boolean allowFiltering) {
    }

    @Override
    public void setMessage(String message) {
    }

    @Override
    public void threadComplete() {
    }

    /**
     * The only callback here with an effect: it keeps the string in the xmlStream field.
     */
    @Override
    public void setXMLStream(String xmlStream) {
        this.xmlStream = xmlStream;
    }

}
