/* Stand-in for the JYSL channel SDK (not served by any registry): only what this project calls. */
package com.obnetia.framework.bean;

public class DcRoleParam {
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    private String serverName;
    private String roleCreateTime;
    private String roleLevelTime;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelTime(String roleLevelTime) {
        this.roleLevelTime = roleLevelTime;
    }

    @Override
    public String toString() {
        return "DcRoleParam{roleId='" + roleId + "', roleName='" + roleName + "', roleLevel=" + roleLevel
                + ", serverId='" + serverId + "', serverName='" + serverName + "', roleCreateTime='"
                + roleCreateTime + "', roleLevelTime='" + roleLevelTime + "'}";
    }
}
