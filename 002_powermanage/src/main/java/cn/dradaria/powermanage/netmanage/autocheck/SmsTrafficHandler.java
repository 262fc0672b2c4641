/*
 * Turns a forwarded traffic SMS into stored quota and usage figures and shows them. Any message
 * whose what is not 1 must carry a MessageItem in obj. For it the handler deletes that SMS row,
 * parses its body into a new TrafficSnapshot and writes the results to preferences, and when total
 * and used figures were both found it posts what 1 to itself. What 1 copies the snapshot into the
 * used and total TextViews, which must be set beforehand or are skipped.
 */
package cn.dradaria.powermanage.netmanage.autocheck;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.powermanage.R;
import cn.dradaria.powermanage.netmanage.traffic.TrafficSnapshot;
import cn.dradaria.powermanage.utils.NumberParser;
import cn.dradaria.powermanage.utils.PreferenceHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信息处理类
 * 
 */
public final class SmsTrafficHandler extends Handler
{
	/** 以消耗流量 */
	private String usedText = null;
	
	/** 套餐总流量 */
	private String totalText;
	
	/** 剩余流量 */
	private String remainingText = null;
	
	/** 是否已存在已消耗流量 */
	private boolean hasUsed = false;
	
	/** 是否存在总流量 */
	private boolean hasTotal = false;
	
	/** 流量快照对象 */
	private TrafficSnapshot trafficData;
	
	/** 上下文 */
	private Context mContext = null;
	
	/** 以消耗流量视图 */
	private TextView usedView;
	
	/** 套餐总流量视图 */
	private TextView totalView;
	
	/**
	 * 使用上下文实例化一个<code>SmsTrafficHandler</code>类型的对象
	 * 
	 * @param c 上下文
	 */
	public SmsTrafficHandler(Context c)
	{
		mContext = c;
	}

	/**
	 * 根据短信息内容解析流量
	 * 
	 * @param sms 短信息内容
	 */
	private void parseMessage(String sms)
	{
		String[] results;
		// Splits on ASCII commas and falls back to full-width commas only when that gives one
		// piece; "总500M，已用150M" yields two pieces on the second split.
		results = sms.split(",");
		if (results.length == 1)
		{
			results = sms.split("，");
		}

		trafficData = new TrafficSnapshot();
		hasUsed = false;
		hasTotal = false;
		usedText = null;
		remainingText = null;
		
		String value;
		for (int i = 0; i < results.length; i++)
		{
			// Each branch takes the first number in the piece, so a piece matching two branches
			// gives both the same value.
			if (results[i].contains("M") && (results[i].contains("总") || results[i].contains("共")))
			{
				Pattern pattern = Pattern.compile("(\\d+(.\\d+)?)");
				Matcher matcher = pattern.matcher(results[i]);
				if (matcher.find())
				{
					value = matcher.group(0).toString();
					totalText = value;
					trafficData.setBaseline(NumberParser.parseFloatSafe(value));
					hasTotal = true;
					
                    // The quota is saved as parsed, in the message's own unit, while the check
                    // values below are scaled by 1,000,000.
                    if (trafficData.getBaseline() != -1)
                    {
                        PreferenceHelper.setFloat(
                                mContext,
                                "MsgTrafficQotaValue",
                                trafficData.getBaseline());
                    }
				}
			}

			if (results[i].contains("已") && results[i].contains("M"))
			{
				Pattern pattern = Pattern.compile("(\\d+(.\\d+)?)");
				Matcher matcher = pattern.matcher(results[i]);
				if (matcher.find())
				{
				    usedText = matcher.group(0).toString();
					trafficData.setPrevious(NumberParser.parseFloatSafe(usedText));
					hasUsed = true;
					
                    // Example: "已用150M" gives previous 150 and stores 150,000,000.
                    PreferenceHelper.setFloat(
                            mContext, 
                            "msg_check_value", 
                            trafficData.getPrevious() * 1000 * 1000);
				}
			}

			if ((results[i].contains("剩") || results[i].contains("余")) && results[i].contains("M"))
			{
				Pattern pattern = Pattern.compile("(\\d+(.\\d+)?)");
				Matcher matcher = pattern.matcher(results[i]);
				if (matcher.find())
				{
				    remainingText = matcher.group(0).toString();
					trafficData.setCurrent(NumberParser.parseFloatSafe(remainingText));
					
					// The check value is derived as baseline minus remaining only when no used
					// figure was seen in this message.
					if (!hasUsed && trafficData.getBaseline() != -1)
					{
                        PreferenceHelper.setFloat(
                                mContext, 
                                "msg_check_value", 
                                (trafficData.getBaseline() - trafficData.getCurrent()) * 1000 * 1000);
					}
				}
			}
		}

		// With no total piece, the quota is rebuilt from the two texts: used 150 and remaining 350
		// give 500.
		if (!hasTotal && (usedText != null) && (remainingText != null))
		{
			float remain = NumberParser.parseFloatSafe(remainingText);
			float used = NumberParser.parseFloatSafe(usedText);
			trafficData.setBaseline(remain + used);
			
            PreferenceHelper.setFloat(
                    mContext, 
                    "MsgTrafficQotaValue", 
                    trafficData.getBaseline());
		}
	}

	/**
	 * 设置以消耗流量视图
	 * 
	 * @param usedView 以消耗流量视图
	 */
	public final void setUsedView(TextView usedView)
	{
		this.usedView = usedView;
	}

	/**
	 * 设置套餐总流量视图
	 * 
	 * @param totalView 套餐总流量视图
	 */
	public final void setTotalView(TextView totalView)
	{
		this.totalView = totalView;
	}
	
	/**
	 * 处理收到的流量短信，或刷新流量视图
	 * 
	 * @param msg 处理的消息
	 */
	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		// Any what other than 1 lands here, including the 0 that new Message() leaves.
		default:
			MessageItem message = (MessageItem) msg.obj;

			// The SMS row is deleted before parsing, so it is removed even if no figure is found.
			Uri deleteUri = ContentUris.withAppendedId(SmsContract.CONTENT_URI, message.getId());
			mContext.getContentResolver().delete(deleteUri, null, null);
			
			String body = message.getBody();

			parseMessage(body);
			
			// The -1 checks treat -1 as unset; the view refresh is posted only when both total and
			// used were found.
			if (trafficData.getBaseline() != -1 && trafficData.getPrevious() != -1)
			{
			    sendEmptyMessage(1);
			}
			
			// The success toast is shown whatever the parse produced.
			Toast.makeText(mContext, mContext.getString(R.string.traffic_autocheck_success), Toast.LENGTH_SHORT).show();

			break;

		case 1:
			// trafficData stays null until the first SMS is parsed, so a what 1 message before
			// then changes nothing.
			if (usedView != null && trafficData != null && trafficData.getPrevious() != -1)
			{
				usedView.setText(trafficData.getPrevious() + " MB");
			}

			if (totalView != null && trafficData != null && trafficData.getBaseline() != -1)
			{
				totalView.setText(trafficData.getBaseline() + " MB");
			}
			break;
		}
	}
}
