/*
 * Wraps a reply that carries a status string and one hex file record; the nested class holds the
 * record's ECU type, supply number, file name, file content as text, MD5 string and date.
 */
package com.priralio.model;

public class ReceiveHexFileModel {
	private String status;
	private HexFileModel data;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public HexFileModel getData() {
		return data;
	}
	public void setData(HexFileModel data) {
		this.data = data;
	}
	/**
	 * This class is not static, so each instance is tied to an enclosing ReceiveHexFileModel and
	 * must be created through one, for example outer.new HexFileModel().
	 */
	public class HexFileModel{
		private int id;
		private String ecu_type;
		private String supply_number;
		private String hex_file_name;
		private String hex_file_data;
		/**
		 * Stored as given; nothing in this class checks it against hex_file_data.
		 */
		private String md5;
		private String date;
		
		public String getMd5() {
			return md5;
		}
		public void setMd5(String md5) {
			this.md5 = md5;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getSupply_number() {
			return supply_number;
		}
		public void setSupply_number(String supply_number) {
			this.supply_number = supply_number;
		}
		public String getEcu_type() {
			return ecu_type;
		}
		public void setEcu_type(String ecu_type) {
			this.ecu_type = ecu_type;
		}
		public String getHex_file_name() {
			return hex_file_name;
		}
		public void setHex_file_name(String hex_file_name) {
			this.hex_file_name = hex_file_name;
		}
		public String getHex_file_data() {
			return hex_file_data;
		}
		public void setHex_file_data(String hex_file_data) {
			this.hex_file_data = hex_file_data;
		}
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		
	}
}
