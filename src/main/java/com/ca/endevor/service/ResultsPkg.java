package com.ca.endevor.service;

import com.ca.endevor.element.SubSystem;

/**
 * hold the scl response stream, error message and return code
 */
public class ResultsPkg {
    
    private String vvll;
    private String errorMessage;
    private Object stream;
    
    private SubSystem[] subSystems;
    private int reasoncode, retcode;
    
    public ResultsPkg(){
        
    }

    /**
     * Clears every field so one instance can be reused; zeroing the codes lets setHighReturnCode
     * start afresh.
     */
    public void resetResults(){
        vvll = null;
        errorMessage = null;
        stream = null;
        subSystems = null;
        this.reasoncode = 0;
        this.retcode = 0;
    }
    
        
    /**
     * @return the vvll String. 
     * (VV.LL) The element version and level.
     */
    public String getVvll(){
    	return vvll;
    }
    /**
     * @param vvll the vvll to set
     */
    public void setVvll(String vvll) {
        this.vvll = vvll;
    }

    /**
     * @return the errorMessage
     */
    public String getErrorMessage() {
        return errorMessage;
    }
    /**
     * @param errorMessage the errorMessage to set
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
    /**
     * @return the stream
     */
    public Object getStream() {
        return stream;
    }
    /**
     * @param stream the stream to set
     */
    public void setStream(Object stream) {
        this.stream = stream;
    }
    /**
     * @return the subSystems
     */
    public SubSystem[] getSubSystems() {
        return subSystems;
    }
    /**
     * @param subSystems the subSystems to set
     */
    public void setSubSystems(SubSystem[] subSystems) {
        this.subSystems = subSystems;
    }
    /**
     * @return the reasoncode
     */
    public int getReasoncode() {
        return reasoncode;
    }
    /**
     * @param reasoncode the reasoncode to set
     */
    public void setReasoncode(int reasoncode) {
        this.reasoncode = reasoncode;
    }
    /**
     * @return the retcode
     */
    public int getRetcode() {
        return retcode;
    }
    /**
     * @param retcode the retcode to set
     */
    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }
    /**
     * set return and reason code
     * @param returnCode - return code to check for highest
     * @param reasonCode - reason code if higher than the previous
     */
    public void setHighReturnCode(int returnCode, int reasonCode){
        // Only a strictly higher return code replaces the pair. For example, with 4/12 held, (4,
        // 20) keeps 12, while (8, 3) gives 8/3.
        if (returnCode > this.retcode){
            this.retcode = returnCode;
            this.reasoncode = reasonCode;
        }
    }
    public void setHighReturnCode(String returnCode, String reasonCode){
        // Both strings are parsed before the comparison, so a non-numeric reason code throws
        // NumberFormatException even when the return code would not win.
        int locReturnCode=Integer.parseInt(returnCode);
        int locReasonCode=Integer.parseInt(reasonCode);
        if (locReturnCode > this.retcode){
            this.retcode = locReturnCode;
            this.reasoncode = locReasonCode;
        }
    }
}
