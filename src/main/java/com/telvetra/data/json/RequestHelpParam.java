package com.telvetra.data.json;

/**
 * goods/buy_notes request.
 */
public class RequestHelpParam {

    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
