/*
 * Plain holder for one ad's action details: a url value, a phone number, a message and title, a
 * button label and a tracking map. The full-screen ad screen reads the first such item to decide
 * whether to show an action button. It compares the url value with the action kinds url, sms and
 * call, and checks that each kind's required fields are present.
 */
package com.symetia.adview;

import java.util.HashMap;

public final class AdData {
    private String actionType = null;
    private String url = null;
    private String phoneNumber = null;
    private String message = null;
    private String title = null;
    private HashMap trackingMap = null;
    private String buttonText = null;

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String u) {
        this.url = u;
    }

    public final void setTrackingMap(HashMap hash) {
        this.trackingMap = hash;
    }

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    public final void setPhoneNumber(String phone) {
        this.phoneNumber = phone;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getButtonText() {
        return this.buttonText;
    }

    public final void setButtonText(String txt) {
        this.buttonText = txt;
    }

    public final HashMap getTrackingMap() {
        return this.trackingMap;
    }
}
