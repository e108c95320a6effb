/*
 * Holds a container number and a ChipBean, both set together in the constructor and read back
 * through getters.
 */
package com.ralvalor.safeclient.certcreation.event;

import com.ralvalor.safeclient.certcreation.bean.ChipBean;

public class CertOperate {
    int containerNum;
    ChipBean chipBean;

    public CertOperate(int containerNum, ChipBean chipBean) {
        this.containerNum = containerNum;
        this.chipBean = chipBean;
    }

    public int getContainerNum() {
        return containerNum;
    }

    public ChipBean getChipBean() {
        return chipBean;
    }
}
