// Stand-in for org.zw.android.framework's AppConfig (an unpublished framework): the base of the app's
// config class, which uses none of its members.
package org.zw.android.framework.app;

public class AppConfig {
}
