package com.telvetra.data.json;

/**
 * goods/addCart request; field names are the wire keys.
 */
public class AddGoodsToShoppingCarParam {

    private String token;

    private String goods_id;

    private String count;

    public void setToken(String token) {
        this.token = token;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
