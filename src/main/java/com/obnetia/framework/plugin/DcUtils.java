/*
 * Holds one lazily created utils plugin, built through DcFactory from the class name under the
 * UtilsJAR config key, and forwards the account-limits tip call to it. init must run before
 * showAccountLimitsTips; until a plugin exists, that call only logs an error.
 */
package com.obnetia.framework.plugin;

import com.obnetia.framework.factory.DcFactory;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.PlatformConfig;

public class DcUtils {
	private volatile IUtilsPlugin utilsPlugin = null;
	private static volatile DcUtils instance;
	private static byte[] lock = new byte[0];
	private static byte[] lockPlugin = new byte[0];

	private DcUtils() {

	}

	public static DcUtils getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new DcUtils();
				}
			}
		}
		return instance;
	}

	public void init() {
		if (utilsPlugin == null) {
			synchronized (lockPlugin) {
				// Checked again under lockPlugin so concurrent init calls build the plugin once. A
				// null result from the factory lets a later init retry.
				if (utilsPlugin == null) {
					String utils = PlatformConfig.getInstance().getData("UtilsJAR",
							"");
					utilsPlugin = (IUtilsPlugin) DcFactory.newPlugin(utils);
				}
			}
		}
		DcLogUtil.d("DcUtils init");
	}

	public void showAccountLimitsTips(boolean show) {
		if (utilsPlugin != null) {
			utilsPlugin.showAccountLimitsTips(show);
		} else {
			DcLogUtil.e("showAccountLimitsTips no instance for utilsPlugin");
		}
	}
}
