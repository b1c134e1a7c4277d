/*
 * Contract for an ECU session: start and exit the service, read code, running time, IDs, data
 * titles and values, and read or clear trouble codes; TIME_OUT is implicitly public.
 */
package com.priralio.diag;

import java.util.List;
import java.util.Map;

/**
 * 各系统通用接口类，与硬件接口调用
 */

public interface Ecu {
    static final int TIME_OUT = 2000;

    boolean InitService();
    void Exit();
    boolean ExitService();
    String ReadEcuCode();
    String ReadEcuRunningTime();
    List<Map<String,Object>> ReadEcuId();
	List<String> ReadDataTitle();
    List<String> ReadData();
    List<CDtc> ReadDtc();
    boolean ClearDtc();
}
