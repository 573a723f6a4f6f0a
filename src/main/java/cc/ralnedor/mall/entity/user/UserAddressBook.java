/*
 * Pairs one contact's name and phone number with the matching app account: user id, nickname,
 * avatar URL and follow flag. It is a plain serializable bean with no defaults, so its strings
 * start null and its ints start at 0.
 */
package cc.ralnedor.mall.entity.user;

import java.io.Serializable;

public class UserAddressBook implements Serializable {

    private String name;
    private String phoneNub;
    private int userId;
    private String nickName;
    private String figureurl;
    /**
     * Follow flag as an int, where 0 is also the value of a new instance.
     */
    private int ifFollow;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNub() {
        return phoneNub;
    }

    public void setPhoneNub(String phoneNub) {
        this.phoneNub = phoneNub;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public int getIfFollow() {
        return ifFollow;
    }

    public void setIfFollow(int ifFollow) {
        this.ifFollow = ifFollow;
    }
}
