/*
 * Adds a static anonymous-login flag that starts false, and user(), which returns the shared
 * UserConfig user cast to UserBean.
 */
package com.qualelin.ma.pi.base;

import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.pi.base.beans.UserBean;

public class MyUserConfig extends UserConfig {
    public static boolean isAnonymousLogin;

    static {
        isAnonymousLogin = false;
    }

    public static UserBean user() {
        return (UserBean) UserConfig.user;
    }
}
