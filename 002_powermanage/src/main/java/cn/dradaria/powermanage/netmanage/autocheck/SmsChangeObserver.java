/*
 * Watches the SMS provider and hands at most one matching message per change to a Handler as a
 * MessageItem. onChange reads rows of type 1 or 2 whose _id exceeds lastSmsId, a static mark
 * shared by all instances. It forwards the first of those rows with protocol 0 whose body starts
 * with one of three string resources, and it advances the mark past rows it skips.
 */
package cn.dradaria.powermanage.netmanage.autocheck;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import cn.dradaria.powermanage.R;

/**
 * 短信息观察者类
 * 
 */
public final class SmsChangeObserver extends ContentObserver
{
	/** 短信查询字符串集合 */
	private final static String[] SMS_PROJECTION = new String[] { 
			SmsContract._ID,  
			"type", 
			"address",
			"body", 
			"date", 
			"thread_id",
			"read", 
			"protocol" };
	
	/** 最后短信编号，默认为0 */
	private static int lastSmsId = 0;
	
	/** 内容解析者 */
	private ContentResolver resolver;
	
	/** 处理者 */
	private Handler mHandler = null;
	
	/** 上下文 */
	private Context mContext = null;

	/**
	 * 初始化一个<code>SmsChangeObserver</code>类型的实例
	 * 
	 * @param resolver 内容解析者
	 * @param handler 处理者
	 * @param context 上下文
	 */
	public SmsChangeObserver(ContentResolver resolver, Handler handler, Context context)
	{
		// ContentObserver runs onChange on this handler's thread, and the same handler receives
		// the forwarded MessageItem.
		super(handler);
		this.resolver = resolver;
		this.mHandler = handler;
		this.mContext = context;
	}

	/**
	 * 在<code>URI</code>指定的对象发生变化时执行的动作
	 * 
	 * @param selfChange 是否是观察者自身的更改
	 */
	@Override
	public final void onChange(boolean selfChange)
	{
		super.onChange(selfChange);
		
		/** 获取符合条件的短信息 */
		Cursor cursor = resolver.query(SmsContract.CONTENT_URI,
				SMS_PROJECTION, 
				String.format("_id > %s and (type = 1 or type = 2)", lastSmsId),
				null, 
				null);
		boolean checked = false;
		int count = 0;
		while (cursor.moveToNext())
		{
			final int id = cursor.getInt(0);
			final int type = cursor.getInt(1);
			final String phone = cursor.getString(2);
			final String body = cursor.getString(3);
			final int protocol = cursor.getInt(7);
			// After a match, the next row's id becomes the mark and the loop stops; the matched
			// row's own id is not written.
			if (checked)
			{
				lastSmsId = id;
				break;
			}
			
			if (protocol == 0 && body != null && (body.startsWith(mContext.getString(R.string.traffic_autocheck_startwith_yidong)) 
					|| body.startsWith(mContext.getString(R.string.traffic_autocheck_startwith_dianxin)) 
					|| body.startsWith(mContext.getString(R.string.traffic_autocheck_startwith_liantong))))
			{
				MessageItem message = new MessageItem();
				message.setId(id);
				message.setType(type);
				message.setPhone(phone);
				message.setBody(body);
				message.setProtocol(protocol);
				Message msg = new Message();
				msg.obj = message;
				mHandler.sendMessage(msg);
				checked = true;
			}
			else
			{
				if (id > lastSmsId)
				{
					lastSmsId = id;
				}
			}
			
			// count is tested before the increment, so at most 12 rows are read: the twelfth row
			// sees count 11 and breaks.
			if (count > 10)
			{
				break;
			}
			count++;
		}
		cursor.close();
	}
}
