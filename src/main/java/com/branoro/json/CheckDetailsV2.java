/*
 * Mutable bean holding a self-check's counts, a proposal text and a proposal code. All seven
 * fields start at 0 or null until their setters run, and the setters store values as given,
 * without checking them.
 */
package com.branoro.json;

/**
 * 一次设备自检的结果：检测项数、正常项数、严重/一般/轻微故障数与处理建议
 */
public class CheckDetailsV2 {

    /**
     * checkNum counts the items checked and normNum the items found normal; nothing keeps normNum
     * at or below checkNum.
     */
    private int checkNum;
    private int normNum;
    private int seriousFault;
    private int generalFailure;
    private int minorFault;
    private String proposeDes;
    /**
     * An int code, kept apart from the free text in proposeDes.
     */
    private int proposeAction;

    public int getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(int checkNum) {
        this.checkNum = checkNum;
    }

    public int getNormNum() {
        return normNum;
    }

    public void setNormNum(int normNum) {
        this.normNum = normNum;
    }

    public void setSeriousFault(int seriousFault) {
        this.seriousFault = seriousFault;
    }

    public void setGeneralFailure(int generalFailure) {
        this.generalFailure = generalFailure;
    }

    public void setMinorFault(int minorFault) {
        this.minorFault = minorFault;
    }

    public void setProposeDes(String proposeDes) {
        this.proposeDes = proposeDes;
    }

    public void setProposeAction(int proposeAction) {
        this.proposeAction = proposeAction;
    }

}
