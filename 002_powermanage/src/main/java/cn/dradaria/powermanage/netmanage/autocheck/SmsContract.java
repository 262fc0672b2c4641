package cn.dradaria.powermanage.netmanage.autocheck;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 短信息契约类
 * 
 */
public interface SmsContract extends BaseColumns
{
	/**
	 * 短信的地址
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://sms");
}
