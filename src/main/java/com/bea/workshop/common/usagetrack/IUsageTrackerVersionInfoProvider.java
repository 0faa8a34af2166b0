package com.bea.workshop.common.usagetrack;

import java.util.Calendar;

/**
 * The product's version information, as usage tracking read it. Any value may be null.
 */
public interface IUsageTrackerVersionInfoProvider {

    public String getProductName();

    public String getProductVersion();

    public String getBuildId();

    public Calendar getBuildDate();
}
