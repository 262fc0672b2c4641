package cn.dradaria.powermanage.utils;

import android.os.IBinder;
import android.os.Parcel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 用于反射方法
 *
 */
public class LocalReflect {
	
	/**
	 * 通过类的CREATOR从Parcel创建对象
	 * @param className 类全名
	 * @param parcel 传参
	 * @return Object 返回Object对象
	 */
	public static Object createParcelable(String className,Parcel parcel){
    	// Any failure in lookup or invocation is printed and null is returned.
    	Object obj = null;
        try {
            Class clazz = Class.forName(className);
            // CREATOR must be a public static field, so field.get(null) needs no instance.
            Field field = clazz.getField("CREATOR");
            Object creator = field.get(null);
            // createFromParcel is resolved on the declared type of CREATOR, not on the runtime
            // class of the creator.
            Method method = field.getType().getMethod("createFromParcel", Parcel.class);
            obj = method.invoke(creator, parcel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
	
	/**
	 * 反射调用对象方法
	 * @param className 类全名
	 * @param methodName 方法名
	 * @param receiver 调用该方法的对象
	 * @param paramTypes 参类型
	 * @param args 传参 
	 * @return Object 返回Object对象
	 */
	public static Object invokeMethod(String className,String methodName, Object receiver, Class[] paramTypes, Object[] args){
		Object result = null;
		Class cls;
		try {
			cls = Class.forName(className);
			// getDeclaredMethod finds only methods declared on className itself, not inherited
			// ones. For a static method the receiver is ignored.
			Method method = cls.getDeclaredMethod(methodName, paramTypes);
			result = method.invoke(receiver, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
    /**
     * 通过ServiceManager获取名称所对应的Service
     * @param name 所对应的Service名称
     * @return IBinder 所对应的Service
     */
    public static IBinder getService(String name) {
    	IBinder ib = null;
		try {
			Class c = Class.forName("android.os.ServiceManager");
			Method m = c.getMethod("getService",String.class);
			// getService is static, so the receiver is null. Null is returned when the lookup or
			// call fails.
			ib = (IBinder) m.invoke(null, name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ib;
    }

}
