/*
 * Collects an assessment's token, goods and order ids, three rates, comment text and pictures as
 * plain strings behind getters and setters, and toString lists all of them.
 */
package com.telvetra.data.json;

public class GoodsAssessParam {

    /**
     * Like every field here, it starts null and is stored exactly as given; no setter trims,
     * parses or validates.
     */
    private String token;

    private String good_id;

    private String order_id;

    /**
     * The three rate fields are text, so any range or numeric format must be enforced by whoever
     * fills them, since this class accepts any string, including an empty one.
     */
    private String similar_rate;

    private String comment_txt;

    private String comment_pics;

    private String shipping_rate;

    private String service_rate;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGood_id() {
        return good_id;
    }

    public void setGood_id(String good_id) {
        this.good_id = good_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getSimilar_rate() {
        return similar_rate;
    }

    public void setSimilar_rate(String similar_rate) {
        this.similar_rate = similar_rate;
    }

    public String getComment_txt() {
        return comment_txt;
    }

    public void setComment_txt(String comment_txt) {
        this.comment_txt = comment_txt;
    }

    public String getComment_pics() {
        return comment_pics;
    }

    public void setComment_pics(String comment_pics) {
        this.comment_pics = comment_pics;
    }

    public String getShipping_rate() {
        return shipping_rate;
    }

    public void setShipping_rate(String shipping_rate) {
        this.shipping_rate = shipping_rate;
    }

    public String getService_rate() {
        return service_rate;
    }

    public void setService_rate(String service_rate) {
        this.service_rate = service_rate;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order with each value quoted, so an unset field shows
        // as 'null' and an empty one as ''.
        return "GoodsAssessParam{" +
                "token='" + token + '\'' +
                ", good_id='" + good_id + '\'' +
                ", order_id='" + order_id + '\'' +
                ", similar_rate='" + similar_rate + '\'' +
                ", comment_txt='" + comment_txt + '\'' +
                ", comment_pics='" + comment_pics + '\'' +
                ", shipping_rate='" + shipping_rate + '\'' +
                ", service_rate='" + service_rate + '\'' +
                '}';
    }
}
