/*
 * Plain holder for one game role's details, all kept as strings and filled through setters before
 * use. SubmitGameRoleInfoUtils.submit reads it to build an SDK parameter: it parses roleLevel as
 * an int, copies the other fields across, and picks which report to send from dataType. Nothing
 * here validates or converts values.
 */
package com.rallalia.base.bean;

public class RoleInfo {
    private String serverId;//角色所在服ID
    private String serverName;//角色所在服名称
    private String playerId;//角色ID
    private String playerName;//角色名称
    /**
     * Kept as a string, but submit passes it to Integer.parseInt, so it must hold a decimal
     * integer such as "12"; null or "12a" throws NumberFormatException.
     */
    private String roleLevel;//当前角色等级
    private String curServerTime;//当前服务器时间
    private String vipLevel;//当前角色的vip等级
    private String createRoleTime;// 角色创建时间
    /**
     * submit switches on this, so it must not be null; "1" and "5" send nothing, "2", "3", "4" and
     * "6" each trigger one SDK call, and any other value is ignored.
     */
    private String dataType;//可选字段1-6,分别对应提交数据接口定义中各个dataType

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

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getCurServerTime() {
        return curServerTime;
    }

    public void setCurServerTime(String curServerTime) {
        this.curServerTime = curServerTime;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setCreateRoleTime(String createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public String getCreateRoleTime() {
        return createRoleTime;
    }

    @Override
    public String toString() {
        // Unset fields appear as null because string concatenation renders a null reference that
        // way.
        return "RoleInfo{" +
                "serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", playerId='" + playerId + '\'' +
                ", playerName='" + playerName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", curServerTime='" + curServerTime + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", createRoleTime='" + createRoleTime + '\'' +
                ", dataType='" + dataType + '\'' +
                '}';
    }
}
