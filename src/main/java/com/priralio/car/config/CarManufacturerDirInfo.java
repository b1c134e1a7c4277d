/*
 * Holds one manufacturer's directory path, name, badge image name and the list of CarDirInfo
 * models under it. Unlike CarDirInfo it has no clone. Its list getter and setter pass the same
 * list object in and out, so a caller that edits the returned list changes this object's contents.
 */
package com.priralio.car.config;

import java.util.ArrayList;

/**
 * 车厂目录信息
 */
public class CarManufacturerDirInfo {
    private String manufacturerDirPath = "";     //车厂路径，如：nissan
    private String manufacturerName = "";      //车厂名称，如：nissan
    private String carSymbolImageName = "";   //车标名称，如：nissan.png
    private ArrayList<CarDirInfo> carDirInfoList = new ArrayList<CarDirInfo>();  //该车厂下车型路径列表

    public CarManufacturerDirInfo() {
        carDirInfoList.clear();
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public String getCarSymbolImageName() {
        return carSymbolImageName;
    }

    public void setCarSymbolImageName(String carSymbolImageName) {
        this.carSymbolImageName = carSymbolImageName;
    }

    public ArrayList<CarDirInfo> getCarDirInfoList() {
        return carDirInfoList;
    }

    /**
     * Replaces the list with the caller's object; nothing is copied.
     */
    public void setCarDirInfoList(ArrayList<CarDirInfo> carDirInfoList) {
        this.carDirInfoList = carDirInfoList;
    }

    public String getManufacturerDirPath() {
        return manufacturerDirPath;
    }

    public void setManufacturerDirPath(String manufacturerDirPath) {
        this.manufacturerDirPath = manufacturerDirPath;
    }

}
