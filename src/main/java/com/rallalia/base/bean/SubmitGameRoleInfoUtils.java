/*
 * Turns a RoleInfo into a DcRoleParam and forwards it to the JyslSDK singleton, choosing the call
 * from the role's dataType. A static slot also holds the last RoleInfo given to setRoleInfo for
 * any caller of getRoleInfo; submit does not read it.
 */
package com.rallalia.base.bean;

import android.app.Activity;

import com.obnetia.framework.bean.DcRoleParam;
import com.obnetia.openapi.JyslSDK;

public class SubmitGameRoleInfoUtils {

    // 选择服务器
    private static final String COMMIT_SELECT_SERVER = "1";
    // 创建角色
    private static final String COMMIT_CREATE_ROLE = "2";
    // 角色上线
    private static final String COMMIT_START_GAME = "3";
    // 角色升级
    private static final String COMMIT_LEVEL_UP = "4";
    // 角色退出
    private static final String COMMIT_LOGOUT = "5";
    // 补创建角色上报
    private static final String COMMIT_CREATE_ROLE_VIEW = "6";

    private static RoleInfo mRoleInfo;

    public static void submit(Activity activity, RoleInfo roleInfo) {
        // Every field is copied before the switch, so a bad level fails even for types that send
        // nothing; for dataType "6" the built parameter goes unused, as arriveRole takes no
        // arguments.
        DcRoleParam dcRoleParam = new DcRoleParam();
        dcRoleParam.setRoleId(roleInfo.getPlayerId());// 角色ID
        dcRoleParam.setRoleName(roleInfo.getPlayerName());// 角色名称
        dcRoleParam.setRoleLevel(Integer.parseInt(roleInfo.getRoleLevel()));// 角色等级
        dcRoleParam.setServerId(roleInfo.getServerId());// 服ID
        dcRoleParam.setServerName(roleInfo.getServerName());// 角色所在服务器名
        dcRoleParam.setRoleCreateTime(roleInfo.getCreateRoleTime());// 角色创建时间
        // The current server time from RoleInfo is what gets sent as the level-up time.
        dcRoleParam.setRoleLevelTime(roleInfo.getCurServerTime());// 角色等级提升时间
        switch (roleInfo.getDataType()) {
            case COMMIT_CREATE_ROLE_VIEW:
                JyslSDK.getInstance().arriveRole();//角色达标
                break;
            case COMMIT_SELECT_SERVER:// 选择服务器不做上报
                break;
            case COMMIT_CREATE_ROLE:// 创建角色
                JyslSDK.getInstance().createRole(dcRoleParam);
                break;
            case COMMIT_START_GAME:// 进入游戏
                JyslSDK.getInstance().enterGame(dcRoleParam);
                break;
            case COMMIT_LEVEL_UP:// 角色升级
                JyslSDK.getInstance().roleUpLevel(dcRoleParam);
                break;
            case COMMIT_LOGOUT:// 角色离线不做上报
                break;
            default:
                break;
        }
    }

    /**
     * Overwrites the single shared slot; passing null clears it.
     */
    public static void setRoleInfo(RoleInfo roleInfo) {
        mRoleInfo = roleInfo;
    }

    public static RoleInfo getRoleInfo() {
        return mRoleInfo;
    }
}
