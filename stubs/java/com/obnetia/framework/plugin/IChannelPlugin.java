/* Stand-in for the JYSL channel SDK (not served by any registry): only what this project calls. */
package com.obnetia.framework.plugin;

public interface IChannelPlugin {
}
