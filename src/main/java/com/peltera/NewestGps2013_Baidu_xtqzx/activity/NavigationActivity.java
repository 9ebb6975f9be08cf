package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

/**
 * The route from the phone to the device under the name MoreActivity opens: the same screen as
 * NavigationActivityNew.
 */
public class NavigationActivity extends NavigationActivityNew {
}
