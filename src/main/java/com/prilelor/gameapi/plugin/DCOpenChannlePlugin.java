/*
 * Answers real-name queries with a fixed JSON-like string: isTruename is 1 when
 * DcConfigManager.idno_check is set, otherwise 0, with name and idno always empty.
 */
package com.prilelor.gameapi.plugin;

import com.obnetia.framework.plugin.IPublicPlugin;
import com.obnetia.framework.util.DcLogUtil;
import com.prilelor.gameapi.DcConfigManager;

public class DCOpenChannlePlugin extends IPublicPlugin {


  public String realName(String data) {
    DcLogUtil.d("DCOpenChannlePlugin realName");

    if (DcConfigManager.idno_check) {
      return "{state:1,data:{isTruename:1,truename:'',idno:''}}";
    }
    return "{state:1,data:{isTruename:0,truename:'',idno:''}}";
  }
}
