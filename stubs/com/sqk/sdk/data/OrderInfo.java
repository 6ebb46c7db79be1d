package com.sqk.sdk.data;

/** Stand-in for the channel SDK: holds the order that the game asks to pay. */
public class OrderInfo {
    private String cpOrderID, goodsName, goodsID, goodsDesc, extrasParams;
    private int count;
    private double amount;

    public String getCpOrderID() { return cpOrderID; }
    public String getGoodsName() { return goodsName; }
    public double getAmount() { return amount; }
    public String getExtrasParams() { return extrasParams; }

    public void setCpOrderID(String cpOrderID) { this.cpOrderID = cpOrderID; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public void setCount(int count) { this.count = count; }
    public void setAmount(double amount) { this.amount = amount; }
    public void setGoodsID(String goodsID) { this.goodsID = goodsID; }
    public void setGoodsDesc(String goodsDesc) { this.goodsDesc = goodsDesc; }
    public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }
}
