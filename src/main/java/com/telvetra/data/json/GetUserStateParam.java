/*
 * Wraps one registration delegate id, which is set through the constructor or the setter and
 * printed by toString.
 */
package com.telvetra.data.json;

public class GetUserStateParam {

    private String registrationDelegateId;

    /**
     * The no-argument form leaves the id null until setRegistrationDelegateId is called.
     */
    public GetUserStateParam() {
    }

    public GetUserStateParam(String registrationDelegateId) {
        this.registrationDelegateId = registrationDelegateId;
    }

    public String getRegistrationDelegateId() {
        return registrationDelegateId;
    }

    public void setRegistrationDelegateId(String registrationDelegateId) {
        this.registrationDelegateId = registrationDelegateId;
    }

    @Override
    public String toString() {
        // A null id prints as registrationDelegateId='null', with the quotes kept.
        return "GetUserStateParam{" +
                "registrationDelegateId='" + registrationDelegateId + '\'' +
                '}';
    }
}
