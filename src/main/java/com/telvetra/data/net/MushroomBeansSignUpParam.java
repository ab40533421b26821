/*
 * Holds five string fields (check date, check count, check points, creation time and id), each
 * with a plain getter and setter and only the default constructor.
 */
package com.telvetra.data.net;

public class MushroomBeansSignUpParam {

    /**
     * Dates and numbers stay text here, so callers parse them and must handle null for any field
     * that was never set.
     */
    private String check_date;
    private String check_num;
    private String check_points;
    private String create_time;
    private String id;

    public String getCheck_date() {
        return check_date;
    }

    public void setCheck_date(String check_date) {
        this.check_date = check_date;
    }

    public String getCheck_num() {
        return check_num;
    }

    public void setCheck_num(String check_num) {
        this.check_num = check_num;
    }

    public String getCheck_points() {
        return check_points;
    }

    public void setCheck_points(String check_points) {
        this.check_points = check_points;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
