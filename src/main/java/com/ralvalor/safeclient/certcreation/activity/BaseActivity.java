/*
 * Base class for the module's screens. onCreate wraps each subclass layout in a shared title-bar
 * container, injects ARouter parameters, reads intent data through getIntentData and registers the
 * screen with the Otto bus; onDestroy unregisters it and closes any loading dialog. next() runs
 * the steps valid, saveValue and route in that order, and subclasses override only the steps they
 * need. By default valid accepts, saveValue saves nothing and route goes nowhere.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.util.ModuleToast;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;

/**
 * 模块界面的基类：标题栏、加载框、事件总线注册，以及“校验-保存-跳转”的下一步流程
 */
public class BaseActivity extends Activity {
    /**
     * 标题栏类型：0 不显示返回按钮
     */
    public static final int TOOLBAR_NO_BACK = 0;
    /**
     * Any value other than TOOLBAR_NO_BACK shows the back button.
     */
    public static final int TOOLBAR_BACK = 1;

    protected Context context;
    protected ImageView leftBtn;
    protected TextView left_title_tv;
    protected ImageView rightBtn;
    private ViewGroup content;
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that subclass listeners using context work; it refers to the activity
        // itself.
        context = this;
        ARouter.getInstance().inject(this);
        // Called before any layout exists, so overrides may read the Intent but must not touch
        // views.
        getIntentData();
        // Calls the platform version directly because this class's override needs content, and
        // content is only assigned on the next line.
        super.setContentView(R.layout.activity_base);
        content = findViewById(R.id.base_content);
        leftBtn = findViewById(R.id.title_left_btn);
        left_title_tv = findViewById(R.id.title_left_tv);
        rightBtn = findViewById(R.id.title_right_btn);
        leftBtn.setVisibility(getToolbarType() == TOOLBAR_NO_BACK ? View.GONE : View.VISIBLE);
        setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A value of zero means no title, so the title text stays as inflated.
        if (getTitleRes() != 0) {
            setTitleRes(getTitleRes());
        }
        // Registered last, after the views exist, so bus handlers can use the title bar; it must
        // be paired with the unregister in onDestroy.
        OttoUtil.register(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destroy so that no dialog is still showing when the window goes away.
        dismissLoading();
        OttoUtil.unregister(this);
        super.onDestroy();
    }

    /**
     * 界面布局放在标题栏下面
     */
    @Override
    public void setContentView(int layoutResID) {
        // Clearing the container first means a second call replaces the layout instead of stacking
        // a new one on top.
        content.removeAllViews();
        getLayoutInflater().inflate(layoutResID, content, true);
    }

    protected int getToolbarType() {
        return TOOLBAR_BACK;
    }

    protected int getTitleRes() {
        return 0;
    }

    protected void setTitleRes(int titleRes) {
        left_title_tv.setText(titleRes);
    }

    protected void setRightImage(int imageRes, View.OnClickListener listener) {
        rightBtn.setImageResource(imageRes);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(listener);
    }

    protected void setLeftBtnListener(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    /**
     * 去掉内容区的背景
     */
    protected void hideBG() {
        content.setBackground(null);
    }

    protected void showLoading() {
        // Created once and then reused; setCancelable(false) means only dismissLoading can close
        // it.
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setMessage(getString(R.string.cert_creation_loading));
            loading.setCancelable(false);
        }
        loading.show();
    }

    protected void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    protected void showRequestError() {
        ModuleToast.show(this, R.string.cert_creation_request_error);
    }

    protected void getIntentData() {
    }

    public void next() {
        // If valid() returns false the chain stops, so nothing is saved and no screen opens.
        if (valid()) {
            saveValue();
            route();
        }
    }

    public boolean valid() {
        return true;
    }

    public void saveValue() {
    }

    public void route() {
    }

    public String nextActivity() {
        return null;
    }
}
