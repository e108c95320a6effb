/*
 * Shows one list entry per certificate target: stored certificate configurations are joined with
 * the crypto devices DeviceWrapper currently reports, soft VHSM entries are synthesized, and
 * detected devices with no stored configuration get a default one. Each onResume rebuilds that
 * list unless a permission callback or a just-returned certificate application asks to skip it,
 * and the first resume checks camera, storage and phone-state permissions before loading.
 * Phone-permission requests arrive on the Otto bus as RequestPhonePermission and are answered with
 * a PhonePermissionResult. That result saves the card type and id to shared preferences and
 * launches PhoneInputActivity, while the type field carries the pending request between these
 * steps.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.aircert.dialog.BindIdentifyDialog;
import com.aircert.dialog.SinglePermissionDialog;
import com.aircert.util.HTMLText;
import com.aircert.util.ModuleLog;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.squareup.otto.Subscribe;
import com.ralvalor.a3rdplugin.demo.ocr.XDJAOCR;
import com.ralvalor.aspectjmodule.annotation.XdjaPermission;
import com.ralvalor.cryptodev.CryptoDevInfo;
import com.ralvalor.cryptodev.CryptoDevManager;
import com.ralvalor.cryptodev.CryptoDevType;
import com.ralvalor.cryptodev.driver.xdja.XdjaDevExtraInfo;
import com.ralvalor.safeclient.certcreation.AppConfig;
import com.ralvalor.safeclient.certcreation.FeatureConfig;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.adapter.RecyclerViewAdapter;
import com.ralvalor.safeclient.certcreation.bean.CertItemBean;
import com.ralvalor.safeclient.certcreation.bean.device.CardType;
import com.ralvalor.safeclient.certcreation.databases.TableCertConfig;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.device.NetVHSMHandle;
import com.ralvalor.safeclient.certcreation.event.PhonePermissionResult;
import com.ralvalor.safeclient.certcreation.event.QueryFinishEvent;
import com.ralvalor.safeclient.certcreation.event.RequestPhonePermission;
import com.ralvalor.safeclient.certcreation.event.RevokeSuccessEvent;
import com.ralvalor.safeclient.certcreation.event.SwipeEnableEvent;
import com.ralvalor.safeclient.certcreation.service.CertService;
import com.ralvalor.safeclient.certcreation.util.CryptoDevTypeUtil;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;
import com.ralvalor.safeclient.certcreation.util.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.joor.Reflect;

/**
 * Registered as the toolbar right-button listener, and onClick opens AboutActivity for that
 * button.
 */
public class CertViewActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "CertViewActivity";

    private RecyclerView recyclerView;
    private RecyclerViewAdapter recyclerViewAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private SwipeRefreshLayout swipe;
    private boolean isFirstStart = true;
    private LinearLayout noChip;

    private int navigateType;
    private int titleRes;

    /**
     * A value of -1 means no phone-permission request is pending; the delayed permission callback
     * uses it to choose between reloading the list and answering the request.
     */
    private int type = -1;//申请证书的类型
    private String cardID; //申请证书对应的设备id
    private boolean isResumeExe = true;//权限申请回调期间暂停onResume中的刷新
    private List<CertItemBean> certItemBeans = null;
    private SinglePermissionDialog dialog;
    public static long lastClickTime;
    /**
     * Evaluated once when the activity object is constructed, so this instance keeps the VHSM type
     * that was configured at that moment; showNOInitVhsm reads it.
     */
    private boolean isOnlineVHSM = AppConfig.getInstance().getCertConfig().getVHSMType().equals("联网VHSM");

    /**
     * The same three permissions the first onResume checks and checkoutPermission is annotated
     * with; all of them must be granted for the list to load without the explanation dialog.
     */
    private String permissions[] = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so navigateType and titleRes already hold their values if the
        // base class reads getToolbarType or getTitleRes during its own onCreate.
        initConfigView();//init navigater type
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_view);

        setRightImage(R.drawable.settings, this);

        initView();

    }


    /**
     * Soft devices stay enabled only when the VHSM feature is not disabled and the certificate
     * config declares a VHSM; every other combination disables them in CryptoDevManager.
     */
    private void initConfigView() {
        navigateType = 0;
        titleRes = R.string.cert_creation_cert_view;

        //通过FeatureConfig isDisableVHSM 判断是否启用软设备
        if (!FeatureConfig.getInstance().isDisableVHSM() && AppConfig.getInstance().getCertConfig().hasVHSM()) {
            // 有vhsm
            CryptoDevManager.getInstance().setDisableSoft(false);
        } else {
            //无vhsm
            CryptoDevManager.getInstance().setDisableSoft(true);
        }
    }


    /**
     * Reaches the update library only through jOOR reflection, so that class is looked up by name
     * at runtime and a missing class shows up as a reflection exception.
     */
    private void updateApp() {
        Reflect.on("com.ralvalor.updatelibrary.XDJAUpdateExecutor")
                .call("getInstance")
                .call("onForceShowUpdateDialog", context);
    }

    @Override
    protected int getToolbarType() {
        return navigateType;
    }

    protected int getTitleRes() {
        return titleRes;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Set false by the permission-result handler for about 10 ms, so a resume arriving in that
        // window neither reloads the list nor runs the OCR check.
        if (!isResumeExe)
            return;

        // Only the first resume gates the load on permissions; every later resume reloads straight
        // away.
        if (isFirstStart) {
            isFirstStart = false;

            if (checkValidPermission(permissions)) {
                getCertAndShow();
            } else {
                showInvalidPermissionDialog();
            }
        } else {
            getCertAndShow();
        }

        //检查并拷贝ocr程序
        String ocrCompany = AppConfig.getInstance().getServerSettingConfig().getOcrCompany();
        // The bundled OCR program is copied when it is absent or when the installed copy fails
        // isVersionOK; for any other configured OCR company nothing is copied.
        if ("信大捷安".equals(ocrCompany)) {
            if (!XDJAOCR.isInstall(context)) {
                //未安装拷贝ocr程序
                XDJAOCR.copyFile(context);
            } else {
                //检查版本是否更新
                if (!XDJAOCR.isVersionOK(context)) {
                    XDJAOCR.copyFile(context);
                }
            }
        }

    }

    /**
     * Returns false at the first permission that is not granted; an empty argument list yields
     * true.
     */
    private boolean checkValidPermission(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void getCertAndShow() {

        //申请证书返回后跳过一次刷新
        if (recyclerViewAdapter != null && !recyclerViewAdapter.getIsRefresh()) {
            recyclerViewAdapter.setIsRefresh(true);
            ModuleLog.e("不再刷新");
            return;
        }

        noChip = findViewById(R.id.no_chip);

        // Clearing first keeps entries from piling up across reloads; initView has already created
        // the adapter during onCreate, before the first onResume.
        recyclerViewAdapter.clear();

        certItemBeans = initList(getCurrentCardTypeList());


        // A null or empty result hides the swipe container and shows the no-device view instead.
        if (certItemBeans != null && certItemBeans.size() != 0) {
            swipe.setVisibility(View.VISIBLE);
            noChip.setVisibility(View.GONE);
            recyclerViewAdapter.addAll(certItemBeans);
        } else {
            swipe.setVisibility(View.GONE);
            noChip.setVisibility(View.VISIBLE);
        }

    }


    @XdjaPermission(permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    })
    private void checkoutPermission() {
        // Below API 23 there are no runtime permissions, so the list loads at once; on newer
        // versions the reload comes from onRequestPermissionsResult, whose runnable calls
        // getCertAndShow when type is -1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getCertAndShow();
        }
    }

    private void showInvalidPermissionDialog() {
        // Only permissions still missing are listed, each by its display string, so the dialog
        // names exactly what the user has to grant.
        ArrayList<String> permissionsName = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsName.add(getString(R.string.verify_permission_content_item1));
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsName.add(getString(R.string.verify_permission_content_item2));
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionsName.add(getString(R.string.verify_permission_content_item3));
        }

        String permission = HTMLText.formatPermissionText(this, permissionsName);
        final BindIdentifyDialog bindIdentifyDialog = new BindIdentifyDialog(context);
        bindIdentifyDialog.setTitle(R.string.verify_permission_title);
        bindIdentifyDialog.setMessage(permission);
        bindIdentifyDialog.setModel(2);
        bindIdentifyDialog.setNegativeButtonText(R.string.cert_creation_cancel);
        bindIdentifyDialog.setPositiveButtonText(R.string.cert_creation_ok);

        // Not cancelable and not closed by outside touches, so the user must choose: confirm goes
        // on to the permission request, cancel finishes the activity.
        bindIdentifyDialog.setCancelable(false);
        bindIdentifyDialog.setCanceledOnTouchOutside(false);
        bindIdentifyDialog.show();
        bindIdentifyDialog.setClickListener(new BindIdentifyDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                bindIdentifyDialog.dismiss();
                checkoutPermission();
            }

            @Override
            public void doCancel() {
                bindIdentifyDialog.dismiss();
                //未授予所需权限将无法正常使用app，直接退出
                finish();
            }
        });

    }

    /**
     * 收到请求准备申请电话权限
     */
    @Subscribe
    public void requestPhonePermission(RequestPhonePermission requestPhonePermission) {
        ModuleLog.d("3收到请求准备申请电话权限：" + this.toString());
        // type and cardID are kept in fields because on API 23 and above the answer comes later,
        // through onRequestPermissionsResult and its delayed runnable.
        type = requestPhonePermission.type;
        cardID = requestPhonePermission.cardID;

        requestPhonePermission();

    }

    @XdjaPermission(permissions = {
            Manifest.permission.READ_PHONE_STATE
    })
    private void requestPhonePermission() {
        // Below API 23 the result is posted at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            sendPhonePermissionResult();
        }
    }

    private void sendPhonePermissionResult() {
        ModuleLog.d("5电话权限允许结果发送：" + this.toString());
        // Posts the stored type and then resets it to -1, so the next permission callback is
        // treated as a plain list reload.
        OttoUtil.postPhonePermissionResult(type);
        type = -1;
    }

    @Subscribe
    public void onPhonePermission(PhonePermissionResult phonePermissionResult) {
        applyCert(phonePermissionResult.type);
    }

    private void applyCert(int cardType) {
        // getTopActivity returns the top component as a string, so a substring test is enough to
        // avoid starting a second PhoneInputActivity while one is already on top.
        if (getTopActivity(context).contains("PhoneInputActivity")) {
            ModuleLog.d("界面已存在，放弃");
        } else {
            ModuleLog.d("7可以启动新界面：" + this.toString());
            //保存当前证书类型
            SharePreferencesUtil.saveCurrentDevType(context, cardType);
            //保存当前申请的cardId
            SharePreferencesUtil.saveDevCardID(context, cardID);

            //异步请求证书返回后不再刷新证书
            if (recyclerViewAdapter != null) {
                recyclerViewAdapter.setIsRefresh(false);
            }
            routePhoneInput(cardType);
        }
    }

    private void routePhoneApply() {
        Intent intent = new Intent();
        startActivity(intent);
    }

    private void routePhoneInput(int cardType) {
        Intent intent = new Intent(this, PhoneInputActivity.class);
        // The numeric card type is passed through CryptoDevTypeUtil.formatType, and cardNum is the
        // id stored by the last RequestPhonePermission.
        intent.putExtra("cardType", CryptoDevTypeUtil.formatType(cardType));
        intent.putExtra("cardNum", cardID);
        startActivity(intent);
    }

    /**
     * 获取栈顶activity的名字，通过字符串判断activity是否存在
     */
    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the one in front; a null list makes the method return null.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);

        if (runningTaskInfos != null) {
            return runningTaskInfos.get(0).topActivity.toString();
        } else
            return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recyclerViewAdapter != null) {
            recyclerViewAdapter.destroy();
        }
    }


    /**
     * 获取请求时的所有类型卡的列表
     */
    private List<String> getCurrentCardTypeList() {
        // Maps each detected device's numeric type to its card-type string, which initList
        // compares with TableCertConfig card types; a null device map gives an empty list.
        List<String> cardTypeList = new ArrayList<>();
        Map<Integer, CryptoDevInfo> devInfoMap = DeviceWrapper.getInstance().getDevInfo();
        if (devInfoMap != null) {
            for (Map.Entry<Integer, CryptoDevInfo> cryptoDevInfoEntry : devInfoMap.entrySet()) {
                if (cryptoDevInfoEntry != null)
                    cardTypeList.add(CardType.toString(cryptoDevInfoEntry.getValue().getType()));
            }
        }
        return cardTypeList;
    }

    /**
     * 初始化list,请求一次列表里的设备就刷新一次
     */
    private List<CertItemBean> initList(List<String> currentCardTypeList) {
        //新接入的卡 或 VHSM 需要给一个默认下证的参数，需要临时生成一个TableCertConfig，存放在CertItemBean中
        Map<Integer, CryptoDevInfo> currentCardMaps = DeviceWrapper.getInstance().getDevInfo();
        // Example: stored configs for card type A and a VHSM type, and detected devices of types A
        // and B, give three beans: A with its live device, the VHSM with a synthesized soft
        // device, and B with a default config; a stored type C with no device present is dropped.
        List<CertItemBean> all = new ArrayList<CertItemBean>();
        //从数据库中查询出所有的证书配置列表
        List<TableCertConfig> tableValue = SQLite.select().from(TableCertConfig.class).queryList();

        //存放数据库中的证书类型，用来标记数据库中存在的类型
        HashSet<String> tableCardSet = new HashSet<>();
        // Every stored configuration marks its card type in tableCardSet; the two VHSM types
        // always produce an entry, while a physical type produces one only when such a device is
        // detected now.
        for (TableCertConfig config : tableValue) {
            String cardType = config.getCardType();
            tableCardSet.add(cardType);
            if (cardType.equals("离线VHSM") || cardType.equals("联网VHSM")) {
                //VHSM:生成软设备信息
                CryptoDevInfo netVhsm = new CryptoDevInfo();
                // The soft device is built on the spot from the NetVHSMHandle card id, the soft
                // device type and an extra-info object of type 32 as its private data.
                netVhsm.setCardId(NetVHSMHandle.getNetVhsmCardId(context));
                netVhsm.setDriver("ChipManager-key");
                netVhsm.setType(CryptoDevType.DEV_TYPE_Soft);

                XdjaDevExtraInfo extraInfo = new XdjaDevExtraInfo();
                netVhsm.setPrivateData(extraInfo.setType(32));

                CertItemBean bean = new CertItemBean();
                bean.setCertConfig(config);
                bean.setCryptoDevInfo(netVhsm);
                all.add(bean);
            } else {
                //物理设备
                if (currentCardTypeList.contains(cardType)) {
                    //获取系统动态存储的这个表，和数据库结合
                    CertItemBean bean = new CertItemBean();
                    bean.setCertConfig(config);
                    // The live CryptoDevInfo is found by turning the card-type string back into
                    // its numeric map key.
                    bean.setCryptoDevInfo(currentCardMaps.get(CardType.toType(cardType).getType()));
                    all.add(bean);
                }
            }

        }

        // Detected devices whose type has no stored configuration get a default TableCertConfig,
        // with its card type overwritten by the device's.
        for (String currentCardType : currentCardTypeList) {
            if (!tableCardSet.contains(currentCardType)) {
                TableCertConfig tableCertConfig = TableCertConfig.initDefaultOne();
                tableCertConfig.cardType = currentCardType;
                CertItemBean bean = new CertItemBean();
                bean.setCryptoDevInfo(currentCardMaps.get(CardType.toType(currentCardType).getType()));
                bean.setCertConfig(tableCertConfig);
                all.add(bean);
            }
        }

        ModuleLog.d(all);


        // Final order comes from CertItemBean's own comparison, not from database or device order.
        Collections.sort(all);
        return all;
    }

    private void showNOInitVhsm(List<CertItemBean> certItemBeans) {
        // Appends a soft-device entry with no certificate config when the configured VHSM type is
        // the networked one and NetVHSMHandle reports it cannot be used.
        if (isOnlineVHSM && !NetVHSMHandle.isNetVHSMCanUse()) {
            CryptoDevInfo netVhsm = new CryptoDevInfo();
            netVhsm.setCardId(NetVHSMHandle.getNetVhsmCardId(context));
            netVhsm.setDriver("ChipManager-key");
            netVhsm.setType(CryptoDevType.DEV_TYPE_Soft);

            XdjaDevExtraInfo extraInfo = new XdjaDevExtraInfo();
            netVhsm.setPrivateData(extraInfo.setType(32));

            CertItemBean certItemBean = new CertItemBean();
            certItemBean.setCryptoDevInfo(netVhsm);
            certItemBeans.add(certItemBean);
        }
    }


    private void initView() {
        swipe = findViewById(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh();
            }
        });
        // Pull-to-refresh starts disabled when making new certificates is disabled; a
        // SwipeEnableEvent can switch it later.
        swipe.setEnabled(!FeatureConfig.getInstance().isDisableMakeNewCert());

        layoutManager = new LinearLayoutManager(CertViewActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerViewAdapter = new RecyclerViewAdapter(this, this.toString());
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recyclerViewAdapter);
        // rightBtn comes from BaseActivity; this hides the settings button that onCreate set up.
        rightBtn.setVisibility(View.GONE);


    }

    @Subscribe
    public void handSwipeEnable(SwipeEnableEvent event) {
        ModuleLog.e("652 CertViewActivity handSwipEnable : [event]");
        swipe.setEnabled(event.isSwipToPull());
    }

    private void pullToRefresh() {
        // Starts the adapter's reload; the spinner shown by the pull is turned off in
        // handleQueryFinished.
        recyclerViewAdapter.refresh();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_right_btn) {
            Intent intent = new Intent();
            intent.setClass(this, AboutActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ModuleLog.d("权限回调");
        boolean isGrant = false;
        // isGrant ends true only when every entry is granted: [GRANTED, DENIED] stops at the
        // second entry with false, and an empty array leaves it false.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isGrant = false;
                break;
            } else {
                isGrant = true;
            }

        }
        onRequestPermissionsResult(isGrant);
    }

    private void onRequestPermissionsResult(final boolean isGrant) {
        isResumeExe = false;
        // Runs on the UI thread after a short delay; until then isResumeExe blocks onResume's
        // reload, so onResume and this runnable do not both reload the list.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                isResumeExe = true;

                if (type == -1) {
                    getCertAndShow();
                } else {
                    if (isGrant) {
                        sendPhonePermissionResult();
                    } else {
                        showNoPhonePermissionDialog();
                    }
                }
            }
        }, 10);
    }


    public void showNoPhonePermissionDialog() {
        // The dialog is built on first use and then reused for later denials.
        if (dialog == null) {
            initNoPermissionDialog();
        }
        dialog.show();
    }

    private void initNoPermissionDialog() {
        dialog = new SinglePermissionDialog();
        dialog.build(this, 0);
    }

    private void gotoSetting() {
        // Opens the system details page for this package, where the user can grant permissions by
        // hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the cancel path of the permission dialog, and cancels
        // all CertService tasks.
        new CertService().cancelAll();// 结束前全部取消 当前全部的任务
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Subscribe
    public void handleQueryFinished(QueryFinishEvent event) {
        // Ends the spinner started by pullToRefresh.
        swipe.setRefreshing(false);
    }

    @Subscribe
    public void handleRevokeSuccess(RevokeSuccessEvent event) {
        // Redraws the current entries without rebuilding them from the database or the device
        // list.
        recyclerViewAdapter.notifyDataSetChanged();
    }
}
