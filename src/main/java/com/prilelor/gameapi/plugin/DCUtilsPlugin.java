package com.prilelor.gameapi.plugin;

import com.obnetia.framework.plugin.IPublicPlugin;
import com.prilelor.gameapi.PRILELOR;

/**
 * 特殊处理插件
 */
public class DCUtilsPlugin extends IPublicPlugin {


  @Override
  public void showAccountLimitsTips(boolean isShow) {
    // This forwards the flag unchanged to the PRILELOR singleton. The plugin keeps no state of its
    // own.
    PRILELOR.getInstance().showAccountLimitsTips(isShow);
  }
}
