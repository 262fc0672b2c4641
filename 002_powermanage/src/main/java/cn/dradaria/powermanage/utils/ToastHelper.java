/*
 * Shows a short toast whose view is inflated from the app's toast layout. The given text is drawn
 * in white. show is static and reads neither instance field.
 */
package cn.dradaria.powermanage.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.powermanage.R;

public class ToastHelper {
	public String text;
	public long duration;
	
	public ToastHelper(){
		
	}
	public ToastHelper(String text,long duration){
		this.text = text;
		this.duration = duration;
	}
	
	public static void show(Context cxt,String text){
		LayoutInflater inflater = (LayoutInflater) cxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.toast, null);
		final TextView toastMsg = (TextView) view
				.findViewById(R.id.textView_toast);
		toastMsg.setText(text);
		// ARGB with full alpha, so opaque white.
		toastMsg.setTextColor(0xffffffff);
		
		Toast toast = new Toast(cxt);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

}
