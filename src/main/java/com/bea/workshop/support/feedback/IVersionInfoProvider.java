package com.bea.workshop.support.feedback;

import java.util.Calendar;

/**
 * The product's version information, as feedback reports read it. Any value may be null.
 */
public interface IVersionInfoProvider {

    public String getProductName();

    public String getProductVersion();

    public String getBuildId();

    public Calendar getBuildDate();
}
