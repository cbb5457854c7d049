/*
 * Shows a message string as a short Android Toast.
 */
package com.ralviria.carmanage.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil{
	
	public static void showPrompt(Context context,String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
