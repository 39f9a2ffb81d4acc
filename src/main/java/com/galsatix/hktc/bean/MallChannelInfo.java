package com.galsatix.hktc.bean;

/**
 * One suggested mall good. The selling price is in cents; the labels are ';'-separated.
 */
public class MallChannelInfo {
    private String goodsId;
    private String goodsName;
    private String goodsPicture;
    private String sellingPrice;
    private String shopType;
    private String goodsLable;
    private int goodsStock;

    public String getGoodsId() { return goodsId; }

    public String getGoodsName() { return goodsName; }

    public String getGoodsPicture() { return goodsPicture; }

    public String getSellingPrice() { return sellingPrice; }

    public String getShopType() { return shopType; }

    public String getGoodsLable() { return goodsLable; }

    public int getGoodsStock() { return goodsStock; }
}
