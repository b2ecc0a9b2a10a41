/* Stand-in for the JYSL channel SDK (not served by any registry): only what this project calls. */
package com.obnetia.framework.plugin;

/**
 * Base of the channel and utils plugins; a plugin overrides what it handles.
 */
public abstract class IPublicPlugin implements IChannelPlugin, IUtilsPlugin {
    @Override
    public void showAccountLimitsTips(boolean isShow) {
    }
}
