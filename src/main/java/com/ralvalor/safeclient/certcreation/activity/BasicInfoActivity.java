package com.ralvalor.safeclient.certcreation.activity;

/**
 * 路由表中的界面
 */
public class BasicInfoActivity extends BaseActivity {
}
