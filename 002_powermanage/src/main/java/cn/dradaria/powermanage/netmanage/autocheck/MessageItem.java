package cn.dradaria.powermanage.netmanage.autocheck;

import java.io.Serializable;

/**
 * 短信实体类
 * 
 */
public class MessageItem implements Serializable
{
	/** 默认序列号 */
	private static final long serialVersionUID = 1L;
	
	/** 短信编号 */
	private int id;
	
	/** 短信类型 */
	private int type;
	
	/** 协议 */
	private int protocol;
	
	/** 电话号码 */
	private String phone;
	
	/** 内容 */
	private String body;
	
	/**
	 * 初始化一个<code>MessageItem</code>类型的实例
	 */
    public MessageItem()
	{
	}

    /**
     * 设置协议
     * 
     * @param protocol 协议
     */
	public final void setProtocol(int protocol)
	{
		this.protocol = protocol;
	}
	
	/**
	 * 设置短信内容
	 * 
	 * @param body 短信内容
	 */
	public final void setBody(String body)
	{
		this.body = body;
	}

	/**
	 * 设置短信编号
	 * 
	 * @param id 短信编号
	 */
	public final void setId(int id)
	{
		this.id = id;
	}

	/**
	 * 设置电话号码
	 * 
	 * @param phone 电话号码
	 */
	public final void setPhone(String phone)
	{
		this.phone = phone;
	}

	/**
	 * 设置短信类型
	 * 
	 * @param type 短信类型
	 */
	public final void setType(int type)
	{
		this.type = type;
	}	
	
	/**
	 * 获取短信内容
	 * 
	 * @return 短信内容
	 */
	public final String getBody()
	{
		return this.body;
	}

	/**
	 * 获取短信编号
	 * 
	 * @return 短信编号
	 */
	public final int getId()
	{
		// The id is the SMS provider row id. SmsTrafficHandler appends it to the content URI to
		// delete that message.
		return this.id;
	}

    /**
     * 返回短信的描述字符串
     */
	@Override
	public String toString()
	{
		// Type, protocol and phone have setters but no getters, so this string is the only place
		// they are read back.
		return "id = " + id + ";type = " + type + ";protocol = " + protocol
				+ ";phone = " + phone + ";body = " + body;
	}
}
