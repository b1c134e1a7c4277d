/*
 * Holds one system entry: its name, supported-module string, module icon name and module directory
 * path, all starting as empty strings. The field notes say the module and icon fields may pack two
 * items split by <>, but this class stores that text whole and never splits it.
 */
package com.priralio.car.config;

/**
 * 系统目录信息结构
 */
public class EcuDirInfo implements Cloneable {
    private String ecuName = "";    //系统名称（保养系统时为小系统名；以旧换新系统时为大系统名；资料维修系统时为系统名，大小系统一般一致）
    private String ecuModule = "";    //系统名称（支持的模块用<>符号隔开，当有两个模块时，第一模块为发动机模块，第二模块为自动变速箱模块）
    private String moduleIcon = "";    //系统模块图标（当有两个模块时名称用<>符号隔开）
    private String ecuPath = "";  //小系统（模块）路径,如：nissan/nissan1600/nissan_diagnosis7810，其中保养系统时此路径下
    // 包含各车型保养相关资料，如：保养提示、用品、工序
    // 一级目录如下：保养系统时，该处只包含“保养数据地址”
    // 以旧换新系统时，该处包含“数据地址”、“提示”、“用品”的“工序”及”视频”
    // “其他”/“故障解决方案”/“快修在线”等相关内容也存放在此路径下

    public String getEcuName() {
        return ecuName;
    }

    public void setEcuName(String ecuName) {
        this.ecuName = ecuName;
    }

    public String getEcuModule() {
        return ecuModule;
    }

    public void setEcuModule(String ecuModule) {
        this.ecuModule = ecuModule;
    }

    public String getModuleIcon() {
        return moduleIcon;
    }

    public void setModuleIcon(String moduleIcon) {
        this.moduleIcon = moduleIcon;
    }

    public String getEcuPath() {
        return ecuPath;
    }

    public void setEcuPath(String ecuPath) {
        this.ecuPath = ecuPath;
    }

    @Override
    protected Object clone() {
        EcuDirInfo u = null;
        // All four fields are Strings, which are immutable, so the field copy from Object.clone
        // already gives a copy whose setters never affect the original; CarDirInfo.clone relies on
        // this for each entry.
        try {
            u = (EcuDirInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return u;
    }
}
