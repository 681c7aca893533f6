/*
 * Describes a personnel-auth task through three ints (type, mode and count) plus an optional
 * PersonnelAuth. The static factories are the usual way to build one: the TypeTwo pair carries no
 * auth, the AuthMode pair fixes type at TYPE_NORMAL and takes a caller-given count, and
 * ofAuthPending and ofAuthFailed fill a blank instance through setters.
 */
package com.caltavan.nn.ui.event;

import com.caltavan.nn.entity.PersonnelAuth;

public class PersonnelAuthTask {

    public  static final int TYPE_NORMAL = 1;
    public  static final int TYPE_SPECIAL = 2;

    public int getCount() {
        return count;
    }

    private int count;

    private int type;

    public int getType() {
        return type;
    }

    public PersonnelAuth getAuth() {
        return auth;
    }

    public int getMode() {
        return mode;
    }

    private PersonnelAuth auth;

    private int mode;

    public static final int COUNT_PASS = 5;
    public static final int COUNT_FAIL = 6;
    public static final int MODE_PASS = 3;
    public static final int MODE_FAIL = 4;

    /**
     * The literals 2, 3 and 4 equal TYPE_SPECIAL, MODE_PASS and MODE_FAIL, so this yields type 2,
     * mode 3 and count 0.
     */
    public static PersonnelAuthTask ofTypeTwoModePass() {
        return new PersonnelAuthTask(2, 3);
    }

    public static PersonnelAuthTask ofTypeTwoModeFail() {
        return new PersonnelAuthTask(2, 4);
    }

    public static PersonnelAuthTask ofAuthModePass(PersonnelAuth auth, int remind){
        return  new PersonnelAuthTask(auth, remind, 3);
    }

    public static PersonnelAuthTask ofAuthModeFail(PersonnelAuth auth, int remind){
        return  new PersonnelAuthTask(auth, remind, 4);
    }

    /**
     * Sets type to COUNT_PASS (5) and mode to 3; count keeps its default 0.
     */
    public static PersonnelAuthTask ofAuthPending(PersonnelAuth auth){
        PersonnelAuthTask task = new PersonnelAuthTask();
        task.setMode(3);
        task.setType(COUNT_PASS);
        task.setAuth(auth);
        return  task;
    }

    /**
     * Mirrors ofAuthPending with type COUNT_FAIL (6) and mode 4.
     */
    public static PersonnelAuthTask ofAuthFailed(PersonnelAuth auth){
        PersonnelAuthTask task = new PersonnelAuthTask();
        task.setMode(4);
        task.setType(COUNT_FAIL);
        task.setAuth(auth);
        return  task;
    }

    public PersonnelAuthTask(){

    }

    private PersonnelAuthTask(int type, int mode) {
        this.type = type;
        this.mode = mode;
    }

    /**
     * Fixes type at TYPE_NORMAL (1); count receives the remind value the factories pass in.
     */
    private PersonnelAuthTask(PersonnelAuth auth, int count, int mode) {
        this.type = TYPE_NORMAL;
        this.auth = auth;
        this.count = count;
        this.mode = mode;

    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAuth(PersonnelAuth auth) {
        this.auth = auth;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
