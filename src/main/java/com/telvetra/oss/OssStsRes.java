/*
 * Carries the STS credential reply of OssStsApi: an access key id and secret, a security token, an
 * expiration and a status code. Every field is a String with a plain getter and setter, and the
 * field names are capitalised as in the reply.
 */
package com.telvetra.oss;

/**
 * Oss 返回对象
 */
public class OssStsRes {

    private String AccessKeySecret;
    private String AccessKeyId;
    /**
     * Kept as an unparsed string, so any time comparison has to parse it first.
     */
    private String Expiration;
    private String SecurityToken;
    /**
     * A String, so checks on it compare text rather than numbers.
     */
    private String StatusCode;

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public void setAccessKeySecret(String AccessKeySecret) {
        this.AccessKeySecret = AccessKeySecret;
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setAccessKeyId(String AccessKeyId) {
        this.AccessKeyId = AccessKeyId;
    }

    public String getExpiration() {
        return Expiration;
    }

    public void setExpiration(String Expiration) {
        this.Expiration = Expiration;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public void setSecurityToken(String SecurityToken) {
        this.SecurityToken = SecurityToken;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String StatusCode) {
        this.StatusCode = StatusCode;
    }
    
}
