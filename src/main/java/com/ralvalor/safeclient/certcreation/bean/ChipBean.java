package com.ralvalor.safeclient.certcreation.bean;

import java.io.Serializable;

/**
 * 芯片信息，在界面间传递
 */
public class ChipBean implements Serializable {
}
