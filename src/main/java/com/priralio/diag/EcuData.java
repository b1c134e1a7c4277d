/*
 * Describes one data-stream signal: its id, address, English and Chinese names, data length,
 * sample setting and description, plus a list of EcuSubdata items. Each item gives a sub-item's
 * names, data type, bit offset and length, conversion method text, valid minimum, range limits,
 * display colour and unit. The object is filled through setters and read through getters; nothing
 * here parses or converts values. toString walks the header fields and then every sub-item to
 * build a single string dump.
 */
package com.priralio.diag;

import java.util.List;

/**
 * 数据流的类
 */

public class EcuData {
    /**
     * Fields have no initial values: ints start at 0 and Strings at null until their setter runs,
     * and toString prints them as 0 or null.
     */
    private int EcuMntSignalLid;
    private int EcuMntSignalAddress;
    private String EcuMntSignalEnName;
    private String EcuMntSignalCnName;
    private int EcuMntSignalDataLength;
    private int EcuMntSignalSampleCys;
    private String EcuMntSignalDescription;
    /**
     * Stays null until setEcuSubDataList is called. toString calls size() on it, so a list, even
     * an empty one, must be set before printing.
     */
    private List<EcuSubdata> ecuSubDataList;

    public int getEcuMntSignalLid() {
        return EcuMntSignalLid;
    }

    public void setEcuMntSignalLid(int ecuMntSignalLid) {
        EcuMntSignalLid = ecuMntSignalLid;
    }

    public int getEcuMntSignalAddress() {
        return EcuMntSignalAddress;
    }

    public void setEcuMntSignalAddress(int ecuMntSignalAddress) {
        EcuMntSignalAddress = ecuMntSignalAddress;
    }

    public String getEcuMntSignalEnName() {
        return EcuMntSignalEnName;
    }

    public void setEcuMntSignalEnName(String ecuMntSignalEnName) {
        EcuMntSignalEnName = ecuMntSignalEnName;
    }

    public String getEcuMntSignalCnName() {
        return EcuMntSignalCnName;
    }

    public void setEcuMntSignalCnName(String ecuMntSignalCnName) {
        EcuMntSignalCnName = ecuMntSignalCnName;
    }

    public int getEcuMntSignalDataLength() {
        return EcuMntSignalDataLength;
    }

    public void setEcuMntSignalDataLength(int ecuMntSignalDataLength) {
        EcuMntSignalDataLength = ecuMntSignalDataLength;
    }

    public int getEcuMntSignalSampleCys() {
        return EcuMntSignalSampleCys;
    }

    public void setEcuMntSignalSampleCys(int ecuMntSignalSampleCys) {
        EcuMntSignalSampleCys = ecuMntSignalSampleCys;
    }

    public String getEcuMntSignalDescription() {
        return EcuMntSignalDescription;
    }

    public void setEcuMntSignalDescription(String ecuMntSignalDescription) {
        EcuMntSignalDescription = ecuMntSignalDescription;
    }

    public List<EcuSubdata> getEcuSubDataList() {
        return ecuSubDataList;
    }

    /**
     * Keeps the caller's list object, so items added to it later show up here and in toString.
     */
    public void setEcuSubDataList(List<EcuSubdata> ecuSubDataList) {
        this.ecuSubDataList = ecuSubDataList;
    }

    /**
     * 数据流的子数据属性组
     */

    public class EcuSubdata {
        private String EcuMntSignalSubitemEnName;
        private String EcuMntSignalSubitemCnName;
        private int EcuMntSignalSubitemDataType;
        private int EcuMntSignalSubitemBitOffset;
        private int EcuMntSignalSubitemBitLength;
        /**
         * Stored as plain text; nothing in this class interprets it.
         */
        private String EcuMntSignalSubitemCvtMethod;
        /**
         * Three separate limits are kept as given: a valid minimum, plus a range minimum and
         * maximum. No check here orders them or ties them together.
         */
        private double EcuMntSignalSubitemValidMin;
        private double EcuMntSignalSubitemRangeMax;
        private double EcuMntSignalSubitemRangeMin;
        /**
         * Kept as a raw int; no colour format is applied here.
         */
        private int EcuMntSignalSubitemDisplayColor;
        private String EcuMntSignalSubitemUnit;

        public String getEcuMntSignalSubitemEnName() {
            return EcuMntSignalSubitemEnName;
        }

        public void setEcuMntSignalSubitemEnName(String ecuMntSignalSubitemEnName) {
            EcuMntSignalSubitemEnName = ecuMntSignalSubitemEnName;
        }

        public String getEcuMntSignalSubitemCnName() {
            return EcuMntSignalSubitemCnName;
        }

        public void setEcuMntSignalSubitemCnName(String ecuMntSignalSubitemCnName) {
            EcuMntSignalSubitemCnName = ecuMntSignalSubitemCnName;
        }

        public int getEcuMntSignalSubitemDataType() {
            return EcuMntSignalSubitemDataType;
        }

        public void setEcuMntSignalSubitemDataType(int ecuMntSignalSubitemDataType) {
            EcuMntSignalSubitemDataType = ecuMntSignalSubitemDataType;
        }

        public int getEcuMntSignalSubitemBitOffset() {
            return EcuMntSignalSubitemBitOffset;
        }

        public void setEcuMntSignalSubitemBitOffset(int ecuMntSignalSubitemBitOffset) {
            EcuMntSignalSubitemBitOffset = ecuMntSignalSubitemBitOffset;
        }

        public int getEcuMntSignalSubitemBitLength() {
            return EcuMntSignalSubitemBitLength;
        }

        public void setEcuMntSignalSubitemBitLength(int ecuMntSignalSubitemBitLength) {
            EcuMntSignalSubitemBitLength = ecuMntSignalSubitemBitLength;
        }

        public String getEcuMntSignalSubitemCvtMethod() {
            return EcuMntSignalSubitemCvtMethod;
        }

        public void setEcuMntSignalSubitemCvtMethod(String ecuMntSignalSubitemCvtMethod) {
            EcuMntSignalSubitemCvtMethod = ecuMntSignalSubitemCvtMethod;
        }

        public double getEcuMntSignalSubitemValidMin() {
            return EcuMntSignalSubitemValidMin;
        }

        public void setEcuMntSignalSubitemValidMin(double ecuMntSignalSubitemValidMin) {
            EcuMntSignalSubitemValidMin = ecuMntSignalSubitemValidMin;
        }

        public double getEcuMntSignalSubitemRangeMax() {
            return EcuMntSignalSubitemRangeMax;
        }

        public void setEcuMntSignalSubitemRangeMax(double ecuMntSignalSubitemRangeMax) {
            EcuMntSignalSubitemRangeMax = ecuMntSignalSubitemRangeMax;
        }

        public double getEcuMntSignalSubitemRangeMin() {
            return EcuMntSignalSubitemRangeMin;
        }

        public void setEcuMntSignalSubitemRangeMin(double ecuMntSignalSubitemRangeMin) {
            EcuMntSignalSubitemRangeMin = ecuMntSignalSubitemRangeMin;
        }

        public int getEcuMntSignalSubitemDisplayColor() {
            return EcuMntSignalSubitemDisplayColor;
        }

        public void setEcuMntSignalSubitemDisplayColor(int ecuMntSignalSubitemDisplayColor) {
            EcuMntSignalSubitemDisplayColor = ecuMntSignalSubitemDisplayColor;
        }

        public String getEcuMntSignalSubitemUnit() {
            return EcuMntSignalSubitemUnit;
        }

        public void setEcuMntSignalSubitemUnit(String ecuMntSignalSubitemUnit) {
            EcuMntSignalSubitemUnit = ecuMntSignalSubitemUnit;
        }
    }

    public String toString() {

        // Builds the dump in one StringBuilder; each field is written as name, colon, value and
        // three spaces.
        StringBuilder br = new StringBuilder();

        br.append("EcuMntSignalLid:" + EcuMntSignalLid + "   ");

        br.append("EcuMntSignalAddress:" + EcuMntSignalAddress + "   ");

        br.append("EcuMntSignalEnName:" + EcuMntSignalEnName + "   ");

        br.append("EcuMntSignalCnName:" + EcuMntSignalCnName + "   ");

        br.append("EcuMntSignalDataLength:" + EcuMntSignalDataLength + "   ");

        br.append("EcuMntSignalSampleCys:" + EcuMntSignalSampleCys + "   ");

        br.append("EcuMntSignalDescription:" + EcuMntSignalDescription + "   ");

        // The count comes first, then one block per sub-item, so a reader can match it to blocks
        // numbered 0 to size minus 1.
        br.append("子信号个数:" + ecuSubDataList.size() + "   ");

        // Reads sub-item fields directly, which Java allows because the outer class can reach an
        // inner class's private members.
        for (int i = 0; i < ecuSubDataList.size(); i++) {

            br.append("信号:" + i + "   ");

            br.append("EcuMntSignalSubitemEnName:" + ecuSubDataList.get(i).EcuMntSignalSubitemEnName + "   ");

            br.append("EcuMntSignalSubitemCnName:" + ecuSubDataList.get(i).EcuMntSignalSubitemCnName + "   ");

            br.append("EcuMntSignalSubitemDataType:" + ecuSubDataList.get(i).EcuMntSignalSubitemDataType + "   ");

            br.append("EcuMntSignalSubitemBitOffset:" + ecuSubDataList.get(i).EcuMntSignalSubitemBitOffset + "   ");

            br.append("EcuMntSignalSubitemBitLength:" + ecuSubDataList.get(i).EcuMntSignalSubitemBitLength + "   ");

            br.append("EcuMntSignalSubitemCvtMethod:" + ecuSubDataList.get(i).EcuMntSignalSubitemCvtMethod + "   ");

            br.append("EcuMntSignalSubitemValidMin:" + ecuSubDataList.get(i).EcuMntSignalSubitemValidMin + "   ");

            br.append("EcuMntSignalSubitemRangeMax:" + ecuSubDataList.get(i).EcuMntSignalSubitemRangeMax + "   ");

            br.append("EcuMntSignalSubitemRangeMin:" + ecuSubDataList.get(i).EcuMntSignalSubitemRangeMin + "   ");

            br.append("EcuMntSignalSubitemDisplayColor:" + ecuSubDataList.get(i).EcuMntSignalSubitemDisplayColor + "   ");

            br.append("EcuMntSignalSubitemUnit:" + ecuSubDataList.get(i).EcuMntSignalSubitemUnit + "   ");

            // Only sub-item blocks end in a newline and the header has none. With two sub-items,
            // the output is the header and block 0 on one line, then block 1 on the next, ending
            // in a newline. With zero sub-items the string ends with the count and no newline.
            br.append("\n");

        }

        return br.toString();
    }
}
