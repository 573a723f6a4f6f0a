/*
 * Serializable bean for one condition tied to an expert type, carrying its id, authentication
 * flag, title, logo, progress numbers and sort order.
 */
package cc.ralnedor.mall.entity.mall;

import java.io.Serializable;

public class ExpertCondition  implements Serializable {

    public void setId(int id) {
        this.id = id;
    }

    private int  id;

    public void setAuthenticationFlag(String authenticationFlag) {
        this.authenticationFlag = authenticationFlag;
    }

    private String authenticationFlag;

    /**
     * These progress and ordering fields are plain ints with nothing tying them together; each
     * starts at 0.
     */
    private int ifStandard;
    private int conditionStandard;
    private int completeCount;
    private String conditionDesc;
    private String conditionFlag;
    private String conditionLogo;
    private String conditionTitle;

    public String getConditionTitle() {
        return conditionTitle;
    }

    public void setConditionTitle(String conditionTitle) {
        this.conditionTitle = conditionTitle;
    }


    public void setConditionLogo(String conditionLogo) {
        this.conditionLogo = conditionLogo;
    }

    private int sortNum;



}
