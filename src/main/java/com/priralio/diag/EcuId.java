/*
 * Holds one ECU identification record keyed by a LID string: its English and Chinese names, its
 * data length in bytes, and a list of subitems, each of which locates a field by bit offset and
 * bit length. Every value is stored as a String, numeric ones included, so callers must parse them
 * themselves. EcuIdSubitem is a non-static inner class, so every subitem is bound to an enclosing
 * EcuId instance, and serializing a subitem also serializes that instance.
 */
package com.priralio.diag;

import java.io.Serializable;
import java.util.List;

public class EcuId implements Serializable {
	
	/**
	 * Fixed so that serialized records stay readable after compatible class changes; altering it
	 * makes records already serialized fail to deserialize.
	 */
	private static final long serialVersionUID = 6257719381714667039L;
	//LID
	private String EcuIdLid;
	//英文
	private String EcuIdEnName;
	//中文
	private String EcuIdCnName;
	//数据长度 字节
	private String EcuIdDataLength;
	
	//子项10进制格式
	public class EcuIdSubitem implements Serializable {
		//英文
		private String EcuIdSubitemEnName;
		//中文
		private String EcuIdSubitemCnName;
		//数据类型
		private String EcuIdSubitemDataType;
		//位偏移
		private String EcuIdSubitemBitOffset;
		//位长度
		private String EcuIdSubitemBitLength;
		
		public String getEcuIdSubitemEnName() {
			return EcuIdSubitemEnName;
		}
		public void setEcuIdSubitemEnName(String ecuIdSubitemEnName) {
			EcuIdSubitemEnName = ecuIdSubitemEnName;
		}
		public String getEcuIdSubitemCnName() {
			return EcuIdSubitemCnName;
		}
		public void setEcuIdSubitemCnName(String ecuIdSubitemCnName) {
			EcuIdSubitemCnName = ecuIdSubitemCnName;
		}
		public String getEcuIdSubitemDataType() {
			return EcuIdSubitemDataType;
		}
		public void setEcuIdSubitemDataType(String ecuIdSubitemDataType) {
			EcuIdSubitemDataType = ecuIdSubitemDataType;
		}
		public String getEcuIdSubitemBitOffset() {
			return EcuIdSubitemBitOffset;
		}
		public void setEcuIdSubitemBitOffset(String ecuIdSubitemBitOffset) {
			EcuIdSubitemBitOffset = ecuIdSubitemBitOffset;
		}
		public String getEcuIdSubitemBitLength() {
			return EcuIdSubitemBitLength;
		}
		public void setEcuIdSubitemBitLength(String ecuIdSubitemBitLength) {
			EcuIdSubitemBitLength = ecuIdSubitemBitLength;
		}
		
	}
	
	/**
	 * Assigned only through setEcuIdSubitemList and may be null, which toString tolerates.
	 */
	private List<EcuIdSubitem> EcuIdSubitemList;

	public String getEcuIdLid() {
		return EcuIdLid;
	}

	public void setEcuIdLid(String ecuIdLid) {
		EcuIdLid = ecuIdLid;
	}

	public String getEcuIdEnName() {
		return EcuIdEnName;
	}

	public void setEcuIdEnName(String ecuIdEnName) {
		EcuIdEnName = ecuIdEnName;
	}

	public String getEcuIdCnName() {
		return EcuIdCnName;
	}

	public void setEcuIdCnName(String ecuIdCnName) {
		EcuIdCnName = ecuIdCnName;
	}

	public String getEcuIdDataLength() {
		return EcuIdDataLength;
	}

	public void setEcuIdDataLength(String ecuIdDataLength) {
		EcuIdDataLength = ecuIdDataLength;
	}

	/**
	 * Returns the stored list itself rather than a copy, so any change the caller makes shows up
	 * in this record.
	 */
	public List<EcuIdSubitem> getEcuIdSubitemList() {
		return EcuIdSubitemList;
	}

	public void setEcuIdSubitemList(List<EcuIdSubitem> ecuIdSubitemList) {
		EcuIdSubitemList = ecuIdSubitemList;
	}

	@Override
	public String toString() {
		StringBuilder br=new StringBuilder();
		br.append("EcuIdLid:"+EcuIdLid);
		br.append("EcuIdEnName:"+EcuIdEnName);
		br.append("EcuIdCnName:"+EcuIdCnName);
		br.append("EcuIdDataLength:"+EcuIdDataLength);
		// The null test sits in the loop condition, so a null list simply skips the subitems. With
		// two subitems the output gains a 子ID0 block and then a 子ID1 block, with all labels joined
		// without separators.
		for (int i = 0; EcuIdSubitemList != null && i < EcuIdSubitemList.size(); i++) {
			br.append("子ID"+i);
			br.append("EcuIdSubitemEnName:"+EcuIdSubitemList.get(i).EcuIdSubitemEnName );
			br.append("EcuIdSubitemCnName:"+EcuIdSubitemList.get(i).EcuIdSubitemCnName );
			br.append("EcuIdSubitemDataType:"+EcuIdSubitemList.get(i).EcuIdSubitemDataType);
			br.append("EcuIdSubitemBitOffset:"+EcuIdSubitemList.get(i).EcuIdSubitemBitOffset);
			br.append("EcuIdSubitemBitLength:"+EcuIdSubitemList.get(i).EcuIdSubitemBitLength);
		}
		return br.toString();
	}
	
}
