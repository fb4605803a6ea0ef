/*
 * Holds one account's name, password, type, login result text, visitor flag, creation time, app
 * name and display name, on the project's SugarRecord base. The two filling constructors set
 * different subsets of these fields. Everything else is plain getters and setters.
 */
package com.belvitec.innotechgamesdk.model;

import com.belvitec.innotechgamesdk.orm.SugarRecord;

public class AccountModel extends SugarRecord {
    /**
     * The fields are package-private, so other classes in the model package can read and write
     * them without the accessors.
     */
    String username;
    String userpass;
    int usertype;
    String loginresult;
    int visitor;
    long createtime;
    String appName;
    String displayname;

    /**
     * Leaves every field at its default: strings null and numbers zero.
     */
    public AccountModel(){}


    /**
     * Sets only the name, the password and the creation time. usertype and visitor stay 0, and
     * loginresult, displayname and appName stay null.
     */
    public AccountModel(String username, String userpass, long createtime){
        this.username=username;
        this.userpass=userpass;
        this.createtime = createtime;
    }

    /**
     * Parameter order differs from field order: displayname comes second, before userpass. appName
     * is not set here and stays null.
     */
    public AccountModel(String username,String displayname,String userpass,int usertype,String loginresult,int visitor,long createtime){
        this.username=username;
        this.userpass=userpass;
        this.usertype=usertype;
        this.loginresult=loginresult;
        this.visitor=visitor;
        this.createtime = createtime;
        this.displayname=displayname;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getUsername() {
        return username;
    }

    public String getUserpass() {
        return userpass;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserpass(String userpass) {
        this.userpass = userpass;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public String getLoginresult() {
        return loginresult;
    }

    public void setLoginresult(String loginresult) {
        this.loginresult = loginresult;
    }

    public int getVisitor() {
        return visitor;
    }

    public void setVisitor(int visitor) {
        this.visitor = visitor;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }
}
