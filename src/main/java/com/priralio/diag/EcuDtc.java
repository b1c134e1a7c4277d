/*
 * Holds one diagnostic trouble code record as a plain mutable bean: a number, English and Chinese
 * descriptions, SPN and FMI integers, and text fields for OBD info, freeze frame index, extra data
 * and a file name. Values go in through setters and come back unchanged through getters, and
 * toString joins every field into one labeled string.
 */
package com.priralio.diag;

/**
 * Dtc故障码查询说明类
 */

public class EcuDtc {
    //故障码编号
    private int EcuDtcNumber;
    //英文故障码描述
    private String EcuDtcEnDescription;
    //中文故障码描述
    private String EcuDtcCnDescription;
    //SPN 嵌入式目标网络中的功能部件
    private int EcuDtcSpn;
    //FMI 功能部件分类标识
    private int EcuDtcFmi;
    //OBD信息类型
    private String EcuDtcObdInfo;
    //冻结帧索引
    private String EcuDtcFrzFrameName;
    //扩展数据
    private String EcuDtCDataEx;
    //文件名称
    private String EcuDtcAdivceFileName;

    /**
     * No field has an initializer, so ints start at 0 and Strings start null until set.
     */
    public int getEcuDtcNumber() {
        return EcuDtcNumber;
    }

    public void setEcuDtcNumber(int ecuDtcNumber) {
        // Each setter stores its argument as given, with no range or null check, so zero, negative
        // and repeated values are all kept.
        EcuDtcNumber = ecuDtcNumber;
    }

    public String getEcuDtcEnDescription() {
        return EcuDtcEnDescription;
    }

    public void setEcuDtcEnDescription(String ecuDtcEnDescription) {
        EcuDtcEnDescription = ecuDtcEnDescription;
    }

    public String getEcuDtcCnDescription() {
        return EcuDtcCnDescription;
    }

    public void setEcuDtcCnDescription(String ecuDtcCnDescription) {
        EcuDtcCnDescription = ecuDtcCnDescription;
    }

    public int getEcuDtcSpn() {
        return EcuDtcSpn;
    }

    public void setEcuDtcSpn(int ecuDtcSpn) {
        // SPN is a plain int, so every int value is accepted and nothing limits it to a particular
        // width or range.
        EcuDtcSpn = ecuDtcSpn;
    }

    public int getEcuDtcFmi() {
        return EcuDtcFmi;
    }

    public void setEcuDtcFmi(int ecuDtcFmi) {
        EcuDtcFmi = ecuDtcFmi;
    }

    public String getEcuDtcObdInfo() {
        return EcuDtcObdInfo;
    }

    public void setEcuDtcObdInfo(String ecuDtcObdInfo) {
        EcuDtcObdInfo = ecuDtcObdInfo;
    }

    public String getEcuDtcFrzFrameName() {
        return EcuDtcFrzFrameName;
    }

    public void setEcuDtcFrzFrameName(String ecuDtcFrzFrameName) {
        EcuDtcFrzFrameName = ecuDtcFrzFrameName;
    }

    public String getEcuDtCDataEx() {
        return EcuDtCDataEx;
    }

    public void setEcuDtCDataEx(String ecuDtCDataEx) {
        // A null stored here stays null, and toString then prints it as the text "null" rather
        // than leaving the entry out.
        EcuDtCDataEx = ecuDtCDataEx;
    }

    public String getEcuDtcAdivceFileName() {
        return EcuDtcAdivceFileName;
    }

    public void setEcuDtcAdivceFileName(String ecuDtcAdivceFileName) {
        EcuDtcAdivceFileName = ecuDtcAdivceFileName;
    }

    /**
     * The parts are joined with no separator, and unset Strings print as "null". For example,
     * number 12 with nothing else set gives
     * "EcuDtcNumber:12EcuDtcEnDescription:nullEcuDtcCnDescription:nullEcuDtcSpn:0...".
     */
    public String toString(){
        String number = "EcuDtcNumber:"+EcuDtcNumber;
        String enDescription = "EcuDtcEnDescription:"+EcuDtcEnDescription;
        String cnDescription = "EcuDtcCnDescription:"+EcuDtcCnDescription;
        // Ints concatenate as decimal, so SPN 520 gives "EcuDtcSpn:520".
        String spn = "EcuDtcSpn:"+EcuDtcSpn;
        String fmi = "EcuDtcFmi:"+EcuDtcFmi;
        String obdInfo = "EcuDtcObdInfo:"+EcuDtcObdInfo;
        String frzFrameName = "EcuDtcFrzFrameName:"+EcuDtcFrzFrameName;
        String dataEx = "EcuDtCDataEx:"+EcuDtCDataEx;
        String adviceFileName = "EcuDtcAdivceFileName:"+EcuDtcAdivceFileName;
        // With no separator, only the fixed labels mark where one part ends, so a description that
        // contains a later label's text would make the result ambiguous to split.
        return number+enDescription+cnDescription+spn+fmi+obdInfo+frzFrameName+dataEx+adviceFileName;
    }
}
