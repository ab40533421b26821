/*
 * Carries the inputs for paying for cart contents, holding all goods in one goods_info string
 * alongside the payment type, address, price breakdown, points and invoice fields. Every field is
 * a string with a plain getter and setter and starts null, and nothing is validated or computed.
 */
package com.telvetra.data.json;

public class ShoppingCarPaymentParam {

    private String token;

    /**
     * One string stands for all goods, so any per-item list must already be encoded into it before
     * setGoods_info is called; this class never splits or inspects it.
     */
    private String goods_info;

    private String pay_type;

    private String receieve_address_id;

    /**
     * The total, fee, points and real price are stored as given, and no method here checks that
     * they add up.
     */
    private String total_price;

    private String is_use_points;

    private String used_points;

    private String shipping_fee;

    private String real_price;

    private String remark;

    /**
     * The invoice flag and the two invoice fields have independent setters, so setting the flag
     * alone leaves invoice_info and invoice_no null.
     */
    private String is_need_invoice;

    private String invoice_info;

    private String invoice_no;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(String goods_info) {
        this.goods_info = goods_info;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getReceieve_address_id() {
        return receieve_address_id;
    }

    public void setReceieve_address_id(String receieve_address_id) {
        this.receieve_address_id = receieve_address_id;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getIs_use_points() {
        return is_use_points;
    }

    public void setIs_use_points(String is_use_points) {
        this.is_use_points = is_use_points;
    }

    public String getUsed_points() {
        return used_points;
    }

    public void setUsed_points(String used_points) {
        this.used_points = used_points;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public String getReal_price() {
        return real_price;
    }

    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIs_need_invoice() {
        return is_need_invoice;
    }

    public void setIs_need_invoice(String is_need_invoice) {
        this.is_need_invoice = is_need_invoice;
    }

    public String getInvoice_info() {
        return invoice_info;
    }

    public void setInvoice_info(String invoice_info) {
        this.invoice_info = invoice_info;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }
}
