package com.melnedor.models;

/** The live share data of the live server: {"data": {"lname", "lcont", "limg"}}. */
public class LiveShareRoot {

	private LiveShareData data;

	public LiveShareData getData() {
		return data;
	}

	public static class LiveShareData {
		private String lname;
		private String lcont;
		private String limg;

		public String getLname() {
			return lname;
		}

		public String getLcont() {
			return lcont;
		}

		public String getLimg() {
			return limg;
		}
	}
}
