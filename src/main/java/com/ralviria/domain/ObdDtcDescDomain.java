/*
 * Holds a fault code, its description and a message time, transferable both by Java serialization
 * and as an Android Parcelable. writeToParcel writes the three strings in field order and CREATOR
 * reads them back in that same order.
 */
package com.ralviria.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 车联网报文：故障码和故障码描述的对象
 */
public class ObdDtcDescDomain implements Serializable, Parcelable {
	private String msgTime;
	private String dtc;// 故障码
	private String dtcDesc;// 故障码描述

	public ObdDtcDescDomain() {

	}

	public ObdDtcDescDomain(String msgTime, String dtc, String dtcDesc) {
		this.msgTime = msgTime;
		this.dtc = dtc;
		this.dtcDesc = dtcDesc;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getDtc() {
		return dtc;
	}

	public void setDtc(String dtc) {
		this.dtc = dtc;
	}

	public String getDtcDesc() {
		return dtcDesc;
	}

	public void setDtcDesc(String dtcDesc) {
		this.dtcDesc = dtcDesc;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(msgTime);
		dest.writeString(dtc);
		dest.writeString(dtcDesc);
	}

	public static final Parcelable.Creator<ObdDtcDescDomain> CREATOR = new Creator<ObdDtcDescDomain>() {

		@Override
		public ObdDtcDescDomain[] newArray(int size) {
			return new ObdDtcDescDomain[size];
		}

		@Override
		public ObdDtcDescDomain createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the three reads land in msgTime, dtc and
			// dtcDesc in the order writeToParcel wrote them; a new field must be added at the same
			// position in both.
			return new ObdDtcDescDomain(source.readString(), source.readString(), source.readString());
		}
	};
}
