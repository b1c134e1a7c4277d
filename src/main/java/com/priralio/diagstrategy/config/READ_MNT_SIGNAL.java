/*
 * Groups the sub signals chosen for reading under one monitor signal index.
 */
package com.priralio.diagstrategy.config;

import java.util.ArrayList;

public class READ_MNT_SIGNAL {
	public int groupIndex = 0;
	public ArrayList<READ_MNT_SUB_SIGNAL> subSigList = new ArrayList<READ_MNT_SUB_SIGNAL>();
}
