// Stands in for FlycoTabLayout's com.flyco.tablayout.listener.CustomTabEntity: one tab's title and
// icons.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
