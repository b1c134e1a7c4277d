/*
 * Holds one car model's directory data: its path, name, big and small image names, and three lists
 * of EcuDirInfo entries for the maintenance, new-car trade-in and repair-data systems. Getters
 * hand out the live lists, and setters store the caller's list object itself, so edits made
 * through either are seen by this object. clone builds a deep copy. Object.clone first copies the
 * fields, then each of the three lists is rebuilt with a clone of every entry, so the copy and the
 * original share no list and no entry.
 */
package com.priralio.car.config;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 车型目录信息结构
 */
public class CarDirInfo implements Cloneable {
    private String carTypeDirPath = "";//车型路径，如：nissan/nissan1600
    private String carTypeName = "";    //车型名称，如：奇骏1600

    private String carImgBig = "";    //车型图片， 样例：nissan1600_big.png
    private String carImgSmall = "";   //车型小图片， 样例：nissan1600_small.gif
    private ArrayList<EcuDirInfo> maintainSerEcuDirInfoList = new ArrayList<EcuDirInfo>();//保养系统列表， 样例：电脑，发动机
    private ArrayList<EcuDirInfo> newCarSerEcuDirInfoList = new ArrayList<EcuDirInfo>();//新车以旧换新系统列表， 样例：电脑，发动机
    private ArrayList<EcuDirInfo> dataSerEcuDirInfoList = new ArrayList<EcuDirInfo>();//资料维修系统列表， 样例：电脑，发动机

    public CarDirInfo() {
        maintainSerEcuDirInfoList.clear();
        newCarSerEcuDirInfoList.clear();
        dataSerEcuDirInfoList.clear();
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public String getCarImgBig() {
        return carImgBig;
    }

    public void setCarImgBig(String carImgBig) {
        this.carImgBig = carImgBig;
    }

    public String getCarImgSmall() {
        return carImgSmall;
    }

    public void setCarImgSmall(String carImgSmall) {
        this.carImgSmall = carImgSmall;
    }

    public ArrayList<EcuDirInfo> getMaintainSerEcuDirInfoList() {
        return maintainSerEcuDirInfoList;
    }

    /**
     * Stores the given reference, not a copy; a later clone still copies its entries.
     */
    public void setMaintainSerEcuDirInfoList(ArrayList<EcuDirInfo> maintainSerEcuDirInfoList) {
        this.maintainSerEcuDirInfoList = maintainSerEcuDirInfoList;
    }

    public ArrayList<EcuDirInfo> getNewCarSerEcuDirInfoList() {
        return newCarSerEcuDirInfoList;
    }

    public void setNewCarSerEcuDirInfoList(ArrayList<EcuDirInfo> newCarSerEcuDirInfoList) {
        this.newCarSerEcuDirInfoList = newCarSerEcuDirInfoList;
    }

    public ArrayList<EcuDirInfo> getDataSerEcuDirInfoList() {
        return dataSerEcuDirInfoList;
    }

    public void setDataSerEcuDirInfoList(ArrayList<EcuDirInfo> dataSerEcuDirInfoList) {
        this.dataSerEcuDirInfoList = dataSerEcuDirInfoList;
    }

    public String getCarTypeDirPath() {
        return carTypeDirPath;
    }

    public void setCarTypeDirPath(String carTypeDirPath) {
        this.carTypeDirPath = carTypeDirPath;
    }

    @Override
    protected Object clone() {
        // Object.clone copies every field, so at this point the copy still points at the original
        // three lists; the loops below replace each one.
        CarDirInfo u = null;
        try {
            u = (CarDirInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        ArrayList<EcuDirInfo> ecuDirInfoList = null;
        //创建一个新的集合
        ecuDirInfoList = new ArrayList<EcuDirInfo>(this.maintainSerEcuDirInfoList.size());

        Iterator<EcuDirInfo> iter = this.maintainSerEcuDirInfoList.iterator();
        while(iter.hasNext()){
            //集合存放的对象也实现了Cloneable接口，也能实现克隆
            ecuDirInfoList.add((EcuDirInfo) iter.next().clone());
        }
        u.maintainSerEcuDirInfoList = ecuDirInfoList;

        ecuDirInfoList = null;
        //创建一个新的集合
        ecuDirInfoList = new ArrayList<EcuDirInfo>(this.newCarSerEcuDirInfoList.size());

        // Same rebuild for the trade-in list, reusing the iterator variable.
        iter = this.newCarSerEcuDirInfoList.iterator();
        while(iter.hasNext()){
            ecuDirInfoList.add((EcuDirInfo) iter.next().clone());
        }
        u.newCarSerEcuDirInfoList = ecuDirInfoList;

        ecuDirInfoList = null;
        //创建一个新的集合
        ecuDirInfoList = new ArrayList<EcuDirInfo>(this.dataSerEcuDirInfoList.size());

        iter = this.dataSerEcuDirInfoList.iterator();
        while(iter.hasNext()){
            ecuDirInfoList.add((EcuDirInfo) iter.next().clone());
        }
        u.dataSerEcuDirInfoList = ecuDirInfoList;

        return u;
    }
}
