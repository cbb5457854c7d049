/*
 * Turns integer status codes into messages from two string-array resources and shows them as short
 * Toasts. The arrays are loaded once when the handler is constructed. toastShow picks an entry by
 * code and displays it.
 */
package com.ralviria.carmanage.utils;

import android.content.Context;
import android.widget.Toast;

import com.ralviria.carmanage.activity.R;

/**
 * Toast对话框更新; 指令码:返回信息码对应关系
 * 
 */
public class ToastHandler {
	private Context context;
	private String toastString;
	String[] stateList;
	String[] checkTimeList;
	
	/**
	 * Resolves both arrays up front, so each toastShow call only indexes them.
	 */
	public ToastHandler(Context context) {
		this.stateList = context.getResources().getStringArray(R.array.sa_state);
		this.checkTimeList = context.getResources().getStringArray(R.array.sa_checkTime);
		this.context = context;
	}

	public void toastShow(int param) {
		// Each code selects a fixed index. The shifted cases evaluate to 513, 514, 516, 520, 528
		// and 544 and map to checkTimeList entries 0 to 5 in that order.
		switch (param) {
		
		case 1024:
			toastString = stateList[1];
			break;
			
		case 1028:
			toastString = stateList[0];
			break;
			
		case 259:
			toastString = stateList[5];
			break;
		case 260:
			toastString = stateList[6];
			break;
		case 262:
			toastString = stateList[8];
			break;
		case 263:
			toastString = stateList[9];
			break;
		case 264:
			toastString = stateList[10];
			break;
		case 265:
			toastString = stateList[11];
			break;
		case 273:
			toastString = stateList[4];
			break;
		case 274:
			toastString = stateList[3];
			break;
		case 275:
			toastString = stateList[2];
			break;
		case 276:
			toastString = stateList[7];
			break;
		case 0x0001 << 9 | 0x0001 << 0:
			toastString = checkTimeList[0];
			break;
		case 0x0001 << 9 | 0x0001 << 1:
			toastString = checkTimeList[1];
			break;
		case 0x0001 << 9 | 0x0001 << 2:
			toastString = checkTimeList[2];
			break;
		case 0x0001 << 9 | 0x0001 << 3:
			toastString = checkTimeList[3];
			break;
		case 0x0001 << 9 | 0x0001 << 4:
			toastString = checkTimeList[4];
			break;
		case 0x0001 << 9 | 0x0001 << 5:
			toastString = checkTimeList[5];
			break;
		}
		// Shows whatever toastString holds after the switch.
		Toast.makeText(context, toastString, Toast.LENGTH_SHORT).show();
	}
}
