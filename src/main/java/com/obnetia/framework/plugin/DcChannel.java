/*
 * Keeps one shared channel plugin and lets callers invoke that plugin's methods by name. The
 * plugin is created by reflection from the class name stored under the CHANNELJAR config key. init
 * must run first: until it succeeds, every invokeMethod call returns null without trying anything.
 * invokeMethod turns each argument's runtime type into a parameter type, looks up the method
 * declared on the plugin's concrete class, and calls it. Lookup and invocation failures caught
 * here are logged and also give null.
 */
package com.obnetia.framework.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.PlatformConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class DcChannel {
	private IChannelPlugin channelPlugin = null;
	private static volatile DcChannel instance;

	private String ChannelJAR = "CHANNELJAR";

	/**
	 * Double-checked lazy singleton: the volatile field lets the unlocked first check see a fully
	 * built instance, and the lock makes sure only one instance is created.
	 */
	public static DcChannel getInstance() {
		if (instance == null) {
			synchronized (DcChannel.class) {
				if (instance == null) {
					instance = new DcChannel();
				}
			}
		}
		return instance;
	}

	public void init() {

		DcLogUtil.d("DcChannel init");
		// Once a plugin is loaded, later calls do nothing. If loading failed the field stays null,
		// so the next call tries again.
		if (channelPlugin == null) {

			String channel = PlatformConfig.getInstance()
					.getData(ChannelJAR, "");
			if (!TextUtils.isEmpty(channel)) {
				// The loaded class must implement IChannelPlugin, or this cast throws
				// ClassCastException out of init.
				channelPlugin = (IChannelPlugin) newPlugin(channel);
			} else {
				DcLogUtil.e("DcChannel init fail: channel is empty!");
			}
		}
	}

	public Object operatMethod(String targetMethod, Object... parameObjs) {
		return invokeMethod(targetMethod, parameObjs);
	}

	public Object invokeMethod(String targetMethod, Object... parameObjs) {
		if (channelPlugin == null) {
			return null;
		}
		try {
			Method method;
			Class<?>[] parameterTypes = null;

			if (parameObjs != null) {
				// Boxed numbers, booleans and characters map to their primitive classes, so an
				// Integer 5 matches only a target declared with int, not Integer. Likewise a
				// HashMap argument matches only a parameter declared as Map.
				parameterTypes = new Class<?>[parameObjs.length];
				int tempindex = 0;
				for (Object o : parameObjs) {
					Class<?> classtemp = null;
					if (o instanceof Byte) {
						classtemp = byte.class;
					} else if (o instanceof Boolean) {
						classtemp = boolean.class;
					} else if (o instanceof Short) {
						classtemp = short.class;
					} else if (o instanceof Integer) {
						classtemp = int.class;
					} else if (o instanceof Long) {
						classtemp = long.class;
					} else if (o instanceof Float) {
						classtemp = float.class;
					} else if (o instanceof Double) {
						classtemp = double.class;
					} else if (o instanceof Character) {
						classtemp = char.class;
					} else if (o instanceof String) {
						classtemp = String.class;
					} else if (o instanceof Map) {
						classtemp = Map.class;
					} else if (o instanceof List) {
						classtemp = List.class;
					} else if (o instanceof byte[]) {
						classtemp = byte[].class;
					} else if (o instanceof boolean[]) {
						classtemp = boolean[].class;
					} else if (o instanceof short[]) {
						classtemp = short[].class;
					} else if (o instanceof int[]) {
						classtemp = int[].class;
					} else if (o instanceof long[]) {
						classtemp = long[].class;
					} else if (o instanceof float[]) {
						classtemp = float[].class;
					} else if (o instanceof double[]) {
						classtemp = double[].class;
					} else if (o instanceof char[]) {
						classtemp = char[].class;
					} else if (o instanceof String[]) {
						classtemp = String[].class;
					} else if (o instanceof Context) {
						classtemp = Context.class;
					}
					parameterTypes[tempindex++] = classtemp;
				}
			}

			// getDeclaredMethod looks only at methods declared on the plugin's own class, not
			// inherited ones. The setAccessible call below lets private methods be called too.
			method = channelPlugin.getClass().getDeclaredMethod(targetMethod,
					parameterTypes);

			method.setAccessible(true);
			return method.invoke(channelPlugin, parameObjs);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			DcLogUtil.e("DcChannel invokeMethod fail: NoSuchMethod");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			DcLogUtil.e("DcChannel invokeMethod fail: IllegalAccess");
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			DcLogUtil.e("DcChannel invokeMethod fail: InvocationTarget");
		}
		return null;
	}

	/**
	 * Loads the class by name and calls its no-argument constructor. Any exception is logged and
	 * gives null, which leaves channelPlugin unset.
	 */
	private static Object newPlugin(String className) {
		try {
			Class<?> c = Class.forName(className);
			if (c != null) {
				return c.getDeclaredConstructor().newInstance();
			}
		} catch (Exception e) {
			DcLogUtil.e("DcChannel: fail to new Plugin: " + className);
		}
		return null;
	}
}
