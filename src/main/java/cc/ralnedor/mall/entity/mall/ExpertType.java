/*
 * Serializable bean describing one expert type. It holds display strings and urls, an id and
 * status, apply requirements, and a list of ExpertCondition entries. It also holds labels for two
 * buttons.
 */
package cc.ralnedor.mall.entity.mall;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpertType implements Serializable {
    private String imgUrl,name,figureurl,zoneUrl, typeFlag;

    public void setAuthenticationFlag(String authenticationFlag) {
        this.authenticationFlag = authenticationFlag;
    }

    private String  authenticationFlag;
    /**
     * The getter returns this same list object and the setter stores the caller's list, so both
     * sides share one list.
     */
    private ArrayList<ExpertCondition> expertPowers;
    /**
     * id and status start at 0; getId gives 0 until something sets it.
     */
    private int  id , status;




    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String  authenticationDesc;

    private int  authenticationCount;
    private String  applyConditionDesc , mainColor;
    private int  applyMinGrade , applyLeastVideo;

    /**
     * Starts as an empty string, so the getter gives "" rather than null unless null is set
     * explicitly; leftBtnText works the same way.
     */
    private String rightBtnText = "";

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }



    public ArrayList<ExpertCondition> getExpertPowers() {
        return expertPowers;
    }

    public void setExpertPowers(ArrayList<ExpertCondition> expertPowers) {
        this.expertPowers = expertPowers;
    }


    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }


    public void setZoneUrl(String zoneUrl) {
        this.zoneUrl = zoneUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * jumpUrl is null until setJumpUrl runs.
     */
    private String jumpUrl;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getRightBtnText() {
        return rightBtnText;
    }

    public void setRightBtnText(String rightBtnText) {
        this.rightBtnText = rightBtnText;
    }

    public String getLeftBtnText() {
        return leftBtnText;
    }

    public void setLeftBtnText(String leftBtnText) {
        this.leftBtnText = leftBtnText;
    }

    private String leftBtnText = "";

}
