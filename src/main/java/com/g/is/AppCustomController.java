package com.g.is;

/**
 * What the app hands the report engine about the current user and device; read for each report.
 */
public interface AppCustomController {
    String getOaid();

    String getSmId();

    UserInfo getUserInfo();
}
