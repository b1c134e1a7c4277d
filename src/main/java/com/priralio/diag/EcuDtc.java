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

    public void setEcuDtcNumber(int ecuDtaNumber) {
        EcuDtcNumber = ecuDtaNumber;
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
        String str1 = "EcuDtcNumber:"+EcuDtcNumber;
        String str2 = "EcuDtcEnDescription:"+EcuDtcEnDescription;
        String str3 = "EcuDtcCnDescription:"+EcuDtcCnDescription;
        String str4 = "EcuDtcSpn:"+EcuDtcSpn;
        String str5 = "EcuDtcFmi:"+EcuDtcFmi;
        String str6 = "EcuDtcObdInfo:"+EcuDtcObdInfo;
        String str7 = "EcuDtcFrzFrameName:"+EcuDtcFrzFrameName;
        String str8 = "EcuDtCDataEx:"+EcuDtCDataEx;
        String str9 = "EcuDtcAdivceFileName:"+EcuDtcAdivceFileName;
        return str1+str2+str3+str4+str5+str6+str7+str8+str9;
    }
}
