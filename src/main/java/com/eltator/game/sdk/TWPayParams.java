/*
 * Carries one purchase request from the game into the payment flow. The game fills product, price,
 * role and server data through the setters. TwAPI.payV2 passes the object to order creation, then
 * writes the server's order id and voucher list back into it before handing it to the pay dialog.
 * Once payment is confirmed, PluginResultListener.deleteDatabaseOrder uses the same order id to
 * drop the local pending-order record.
 */
package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.TWOrder;

import java.io.Serializable;
import java.util.List;

/**
 * One purchase the game asks for: product, price, role and server, and the order and voucher the SDK attaches.
 */
public class TWPayParams implements Serializable {
    private String userId;
    private int buyNum;
    private int coinNum;
    private String extension;
    /**
     * Plain int with no range check; zero or negative values pass to order creation unchanged.
     */
    private int price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vip;
    /**
     * Null until the order-creation callback in TwAPI.payV2 sets it; deleteDatabaseOrder finds the
     * local order row by this value.
     */
    private String orderID;
    private boolean hb;
    private String voucherCode;
    /**
     * Vouchers the server returned with the created order; null if the object never went through
     * payV2.
     */
    private List<TWOrder.VoucherBean> voucher;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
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

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setHb(boolean hb) {
        this.hb = hb;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public List<TWOrder.VoucherBean> getVoucher() {
        return voucher;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through this object.
     */
    public void setVoucher(List<TWOrder.VoucherBean> voucher) {
        this.voucher = voucher;
    }
}
