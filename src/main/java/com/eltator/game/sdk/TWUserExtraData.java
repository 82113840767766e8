/*
 * Describes the game role at one moment: ids, names, level, guild, profession, money and play-time
 * values. The game fills an instance through the setters and passes it to TwAPI.submitExtendData.
 * That method turns it into JSON, keeps the string in TwConnectSDK as the latest role data and
 * reports it under the "role" event. Only server, role name, role level and role id have getters;
 * every other value is reached through that JSON.
 */
package com.eltator.game.sdk;

/**
 * The game role's data that the game reports (create role, enter server, level up); kept as JSON by the SDK.
 */
public class TWUserExtraData {
    /**
     * Primitive fields whose setter is never called stay 0 and object fields stay null, so readers
     * of the JSON must accept both.
     */
    private int dataType;
    private String eventType;
    private String additionalParameters;
    /**
     * The user id is an int, while the role and server ids are strings; a caller holding a string
     * user id must convert it before calling the setter.
     */
    private int userID;
    private String serverID;
    private String serverName;
    private String roleName;
    /**
     * Role level is a String, unlike power and vip, which are ints, so any level format the game
     * sends is kept unchanged.
     */
    private String roleLevel;
    private String roleID;
    private String moneyNum;
    /**
     * Times are longs, and this class fixes no unit for them; whatever the game passes is stored
     * as is.
     */
    private long roleCreateTime;
    private String guildId;
    private String guildName;
    private String guildLevel;
    private String guildLeader;
    private int power;
    private int professionid;
    private String profession;
    private int roleGender;
    private int professionroleid;
    private String professionrolename;
    private int vip;
    private String roleGradeDesc;
    private long roleGradeUTime;
    /**
     * Balance and total pay amount are strings, so no rounding or range check happens here.
     */
    private String balance;
    private String totalPayAmount;
    private long totalOnlineTime;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setAdditionalParameters(String additionalParameters) {
        this.additionalParameters = additionalParameters;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setGuildLevel(String guildLevel) {
        this.guildLevel = guildLevel;
    }

    public void setGuildLeader(String guildLeader) {
        this.guildLeader = guildLeader;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public void setProfessionroleid(int professionroleid) {
        this.professionroleid = professionroleid;
    }

    public void setProfessionrolename(String professionrolename) {
        this.professionrolename = professionrolename;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setRoleGradeDesc(String roleGradeDesc) {
        this.roleGradeDesc = roleGradeDesc;
    }

    public void setRoleGradeUTime(long roleGradeUTime) {
        this.roleGradeUTime = roleGradeUTime;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setTotalPayAmount(String totalPayAmount) {
        this.totalPayAmount = totalPayAmount;
    }

    public void setTotalOnlineTime(long totalOnlineTime) {
        this.totalOnlineTime = totalOnlineTime;
    }
}
