package com.ca.endevor.model;

/**
 * This is a node type representing the stage level of a location.
 */
public class StageNode extends EndevorNode implements ILocationNode {

    private String stageRel = null;
    /**
     * MIN_VALUE marks a sequence that was never set or could not be parsed.
     */
    private int sequence = Integer.MIN_VALUE;

    public String getStageRel() {
        return stageRel;
    }

    public void setStageRel(String rel) {
        stageRel = rel;
    }
    
    /**
     * For example, "2" gives 2, while "x" or null gives MIN_VALUE.
     */
    public void setSequenceNum(String stringNum) {
    	try {
			sequence = Integer.parseInt(stringNum);
		} catch (Exception ex) {
			// non-numeric values fall back to the minimum value
			sequence = Integer.MIN_VALUE;
		}
    }
    
    public int getSequenceNum() {
    	return sequence;
	}
    

}
