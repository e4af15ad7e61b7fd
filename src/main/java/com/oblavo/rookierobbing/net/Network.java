/*
 * Holds request URLs built from the "rookierobbing.api" system property, or from a default host
 * when it is unset.
 */
package com.oblavo.rookierobbing.net;

public class Network {

    /**
     * These are static and computed once at class load, so later property changes are not seen.
     * netWorks is the endpoint the identity update posts to.
     */
    public static String netWork = System.getProperty("rookierobbing.api", "http://api.sample-host.example") + "/index";
    public static String netWorks = System.getProperty("rookierobbing.api", "http://api.sample-host.example") + "/Interfaces/index";

    public static String AllCity = netWork + "/all_city";

    public static String CacheData = netWork + "/cache_data";






}
