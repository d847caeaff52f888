/*
 * Carries the account string from registration. The field has package access, so this package can
 * read it directly.
 */
package com.jaldezo.overseassdk.engine.user;

/**
 * @ClassName: CreatUserBean
 * @Description: 注册返回的bean
 */
public class CreatUserBean {
    String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
