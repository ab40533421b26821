/*
 * Holds six order tallies as strings behind plain getters and setters: all orders plus the
 * no-comment, no-pay, no-ship, no-receive and reback counts.
 */
package com.telvetra.data.net;

public class OrderCountResponse {

    /**
     * The counts are text, not numbers, so a value such as "3" must be parsed by the caller, and a
     * field that was never set stays null.
     */
    private String all_orders;

    private String noComment_orders;

    /**
     * These two fields' getters and setters appear in the other order below.
     */
    private String noPay_orders;
    private String noShip_orders;

    private String noRecieve_orders;

    private String reback_orders;

    /**
     * Each accessor reads or writes only its own field, and none of them sums the partial counts
     * into all_orders or checks them against it.
     */
    public String getAll_orders() {
        return all_orders;
    }

    public void setAll_orders(String all_orders) {
        this.all_orders = all_orders;
    }

    public String getNoComment_orders() {
        return noComment_orders;
    }

    public void setNoComment_orders(String noComment_orders) {
        this.noComment_orders = noComment_orders;
    }

    public String getNoPay_orders() {
        return noPay_orders;
    }

    public void setNoPay_orders(String noPay_orders) {
        this.noPay_orders = noPay_orders;
    }

    public String getNoRecieve_orders() {
        return noRecieve_orders;
    }

    public void setNoRecieve_orders(String noRecieve_orders) {
        this.noRecieve_orders = noRecieve_orders;
    }

    public String getNoShip_orders() {
        return noShip_orders;
    }

    public void setNoShip_orders(String noShip_orders) {
        this.noShip_orders = noShip_orders;
    }

    public String getReback_orders() {
        return reback_orders;
    }

    public void setReback_orders(String reback_orders) {
        this.reback_orders = reback_orders;
    }

}
