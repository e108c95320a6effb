/*
 * Runs the first screen of the certificate setup flow, which collects a project name, one to four
 * server addresses and a VHSM ip and port, prefilled from the stored ServerSettingConfig row. The
 * server rows are mirrored in serverAddressesList, where entry i belongs to visible row i+1.
 * saveCurrentAddress copies the typed text into that list, and it runs before code that checks,
 * deletes from or reorders the list. Validation checks every field, marks each server row's frame
 * as normal or error, and then starts PingTask to probe the addresses in the background and toast
 * the first one that answers. At startup a missing storage permission opens a dialog; its buttons
 * either close the screen or request the permission, and a refusal opens a second dialog.
 */
package com.ralvalor.safeclient.certcreation.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aircert.dialog.BindIdentifyDialog;
import com.aircert.dialog.SinglePermissionDialog;
import com.aircert.util.HTMLText;
import com.aircert.util.ModuleLog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowLog;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.cert_creationGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;
import com.ralvalor.aspectjmodule.annotation.XdjaPermission;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.bean.ServerAddress;
import com.ralvalor.safeclient.certcreation.databases.ServerSettingConfig;
import com.ralvalor.safeclient.certcreation.util.AddressUtil;
import com.ralvalor.safeclient.certcreation.util.EditTextUtil;
import com.ralvalor.safeclient.certcreation.util.ModuleToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.telnet.TelnetClient;

@Route(path = "/cert/config_step1", name = "第一个配置界面")
public class ConfigStep1Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed to the base class through getToolbarType; nothing shown here changes it from 0.
     */
    private int navigateType = 0;
    private View next;

    private EditText etProjectName;
    private EditText serverIP1;
    private EditText serverPort1;

    private LinearLayout topLayout1;
    private ImageView deleteServer2;
    private LinearLayout topLayout2;
    private EditText serverIP2;
    private EditText serverPort2;

    private RelativeLayout serverLayout2;
    private ImageView deleteServer3;
    private LinearLayout topLayout3;
    private EditText serverIP3;
    private EditText serverPort3;

    private RelativeLayout serverLayout3;
    private ImageView deleteServer4;
    private LinearLayout topLayout4;
    private EditText serverIP4;
    private EditText serverPort4;

    private RelativeLayout serverLayout4;
    private EditText etVHSMIP;
    private EditText etVHSMPort;

    private Button addAddress;
    private Button connectVHSM;

    /**
     * Invariant: the size always equals the number of visible server rows (1 to 4), so
     * saveCurrentAddress can set index k for each visible row k+1 and onDeleteClick can use the
     * size to find the highest visible row.
     */
    private ArrayList<ServerAddress> serverAddressesList = new ArrayList<>();
    /**
     * Lets only the first failing IP or port check in a validation pass show a toast;
     * validServerAddress resets it to true at the start of each pass.
     */
    private boolean show = true;
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private SinglePermissionDialog dialog;

    /**
     * Row 1 has no delete button and is always shown, so it gets a placeholder entry here; that
     * keeps index 0 valid for saveCurrentAddress even when no saved config exists.
     */
    private void initServerLayout() {
        serverIP1 = findViewById(R.id.server_ip_1);
        serverPort1 = findViewById(R.id.server_port_1);
        topLayout1 = findViewById(R.id.top_layout_1);
        serverAddressesList.add(new ServerAddress("", ""));

        deleteServer2 = findViewById(R.id.delete_server_2);
        deleteServer2.setOnClickListener(this);
        serverIP2 = findViewById(R.id.server_ip_2);
        serverPort2 = findViewById(R.id.server_port_2);
        topLayout2 = findViewById(R.id.top_layout_2);
        serverLayout2 = findViewById(R.id.server_layout_2);

        deleteServer3 = findViewById(R.id.delete_server_3);
        deleteServer3.setOnClickListener(this);
        serverIP3 = findViewById(R.id.server_ip_3);
        serverPort3 = findViewById(R.id.server_port_3);
        topLayout3 = findViewById(R.id.top_layout_3);
        serverLayout3 = findViewById(R.id.server_layout_3);

        deleteServer4 = findViewById(R.id.delete_server_4);
        deleteServer4.setOnClickListener(this);
        serverIP4 = findViewById(R.id.server_ip_4);
        serverPort4 = findViewById(R.id.server_port_4);
        serverLayout4 = findViewById(R.id.server_layout_4);
        topLayout4 = findViewById(R.id.top_layout_4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the database must be set up before initViewByData queries it, and
        // setContentView must run before initView looks up views.
        super.onCreate(savedInstanceState);

        // 初始化数据库
        FlowManager.init(new FlowConfig.Builder(context)
                .addDatabaseHolder(cert_creationGeneratedDatabaseHolder.class)
                .build());
        // 初始化log
        FlowLog.setMinimumLoggingLevel(FlowLog.Level.V);
        // 关闭预写式日志
        SQLiteDatabase database = ((AndroidDatabase)FlowManager.getDatabase("certDataBase")
                .getHelper().getDelegate().getWritableDatabase()).getDatabase();
        database.isWriteAheadLoggingEnabled();
        database.disableWriteAheadLogging();

        // ADJUST_PAN pans the window so the focused input stays visible above the soft keyboard
        // without resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_config_step1);

        // The permission dialog only overlays the screen; the views below are still initialised
        // and filled in.
        if (!checkValidPermission(permissions)) {
            showInvalidPermissionDialog();
        }
        initView();
        initViewByData();
    }

    @Override
    protected int getToolbarType() {
        return navigateType;
    }

    private void initView() {
        leftBtn.setVisibility(View.VISIBLE);
        etProjectName = findViewById(R.id.project_name);
        // validProjectName separately rejects names longer than 20 characters.
        etProjectName.setFilters(EditTextUtil.getDisableEmojFilter(20));
        etVHSMIP = findViewById(R.id.vhsm_ip_result);
        etVHSMIP.setFilters(EditTextUtil.getDisableEmojFilter());
        etVHSMPort = findViewById(R.id.vhsm_port);
        etVHSMPort.setFilters(EditTextUtil.getDisableEmojFilter());
        next = findViewById(R.id.next);
        next.setOnClickListener(this);
        addAddress = findViewById(R.id.add_address);
        addAddress.setOnClickListener(this);
        connectVHSM = findViewById(R.id.vhsm_connect);
        connectVHSM.setOnClickListener(this);

        initServerLayout();
    }

    private void initViewByData() {
        // querySingle yields the first row or null; with no saved row every field stays empty and
        // the list keeps the single placeholder from initServerLayout, which is why initView must
        // run first.
        ServerSettingConfig serverSettingConfig = SQLite.select().from(ServerSettingConfig.class).querySingle();
        if (serverSettingConfig == null) {
            return;
        }
        String projectName = serverSettingConfig.getProjectName();
        if (!TextUtils.isEmpty(projectName)) {
            etProjectName.setText(projectName);
        }
        initServerAddressByData(serverSettingConfig);
        String vhsm_ip = serverSettingConfig.getVhsm_ip();
        if (!TextUtils.isEmpty(vhsm_ip)) {
            etVHSMIP.setText(vhsm_ip);
        }
        String vhsm_port = serverSettingConfig.getVhsm_port();
        if (!TextUtils.isEmpty(vhsm_port)) {
            etVHSMPort.setText(vhsm_port);
        }
    }

    private void initServerAddressByData(ServerSettingConfig serverSettingConfig) {
        String ip = serverSettingConfig.getIp();
        String port = serverSettingConfig.getPort();
        String[] ipArray = ip.split("\\|");
        String[] portArray = port.split("\\|");
        serverAddressesList.clear();
        for (int i = 0; i < ipArray.length; i++) {
            serverAddressesList.add(i, new ServerAddress(ipArray[i], portArray[i]));
        }

        int length = ipArray.length;
        if (length == 0) {
            return;
        } else if(length > 3) {
            serverIP4.setText(ipArray[3]);
            serverPort4.setText(portArray[3]);
            serverLayout4.setVisibility(View.VISIBLE);
        }

        if (length > 2) {
            serverIP3.setText(ipArray[2]);
            serverPort3.setText(portArray[2]);
            serverLayout3.setVisibility(View.VISIBLE);
        }

        if (length > 1) {
            serverIP2.setText(ipArray[1]);
            serverPort2.setText(portArray[1]);
            serverLayout2.setVisibility(View.VISIBLE);
        }

        serverIP1.setText(ipArray[0]);
        serverPort1.setText(portArray[0]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.next) {
            next();
        } else if (id == R.id.add_address) {
            addServerAddress();
        } else if (id == R.id.vhsm_connect) {

        } else if (id == R.id.delete_server_2) {
            onDeleteClick(2);
        } else if (id == R.id.delete_server_3) {
            onDeleteClick(3);
        } else if (id == R.id.delete_server_4) {
            onDeleteClick(4);
        }
    }

    /**
     * Saves the typed text, hides the highest visible row, removes the entry for the clicked row
     * and then rewrites rows 2 and 3 from the shifted list. For example, with rows A, B, C and row
     * 2 deleted, row 3 is hidden, the list becomes [A, C] and row 2 then shows C.
     */
    private void onDeleteClick(int position) {
        saveCurrentAddress();

        // The size equals the visible row count, so this picks the highest visible row; clearing
        // its text makes it reopen empty when a row is added again.
        if (serverAddressesList.size() == 4) {
            serverIP4.setText("");
            serverPort4.setText("");
            serverLayout4.setVisibility(View.GONE);
        } else if (serverAddressesList.size() == 3) {
            serverIP3.setText("");
            serverPort3.setText("");
            serverLayout3.setVisibility(View.GONE);
        } else if (serverAddressesList.size() == 2) {
            serverIP2.setText("");
            serverPort2.setText("");
            serverLayout2.setVisibility(View.GONE);
        }

        // position is the 1-based row number, so row 2 maps to index 1.
        serverAddressesList.remove(position - 1);
        refreshServerValue();
    }

    /**
     * 必须调用在saveCurrentAddress方法后
     */
    private void refreshServerValue() {
        // Row 4 needs no refresh, because a delete always hides the highest visible row and row 4
        // can only be visible when it is that row.
        if (serverLayout2.getVisibility() == View.VISIBLE) {
            serverIP2.setText(serverAddressesList.get(1).getIp());
            serverPort2.setText(serverAddressesList.get(1).getPort());
        }

        if (serverLayout3.getVisibility() == View.VISIBLE) {
            serverIP3.setText(serverAddressesList.get(2).getIp());
            serverPort3.setText(serverAddressesList.get(2).getPort());
        }
    }

    /**
     * Shows the next hidden row in order 2, 3, 4 and appends an empty entry for it, which keeps
     * the list size equal to the visible row count; at most four rows can be shown.
     */
    private void addServerAddress() {
        if (serverLayout4.getVisibility() == View.VISIBLE) {
            ModuleToast.show(context, R.string.cert_creation_max_server_address);
            return;
        }
        serverAddressesList.add(new ServerAddress("", ""));
        if (serverLayout2.getVisibility() == View.VISIBLE) {
            if (serverLayout3.getVisibility() == View.VISIBLE) {
                serverLayout4.setVisibility(View.VISIBLE);
            } else {
                serverLayout3.setVisibility(View.VISIBLE);
            }
        } else {
            serverLayout2.setVisibility(View.VISIBLE);
        }
    }

    // 校验通过后只测试服务器连接，不进入下一步
    @Override
    public boolean valid() {
        // The checks run in field order and stop at the first failure, so only the first bad field
        // gets a toast. validServerAddress still checks every row, so all bad rows are marked.
        if (!validProjectName()) {
            return false;
        }

        if (!validServerAddress()) {
            return false;
        }

        // The VHSM fields reuse validIP and validPort, so a bad VHSM value shows the same messages
        // as a bad server address.
        if (!validIP(etVHSMIP.getText().toString())) {
            return false;
        }

        if (!validPort(etVHSMPort.getText().toString())) {
            return false;
        }

        // The connection test runs off the UI thread. The method always returns false, so a
        // passing check only reports connectivity and never continues to the next screen. The task
        // gets a copy of the list, so rows added or deleted while it runs do not change it.
        PingTask pingTask = new PingTask(new ArrayList<>(serverAddressesList));
        pingTask.execute();
        return false;
    }

    /**
     * On a background thread, tries each address in list order and returns the index of the first
     * one that accepts a connection within 2 seconds, or -1 if none does; the result is toasted on
     * the UI thread.
     */
    class PingTask extends AsyncTask<Void, Void, Integer> {
        private ArrayList<ServerAddress> list;

        public PingTask(ArrayList<ServerAddress> list) {
            this.list = list;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int resultPosition = -1;
            TelnetClient client = null;
            String ip;
            String port;
            for (int i = 0; i < list.size(); i++) {
                ServerAddress serverAddress = list.get(i);
                ip = serverAddress.getIp();
                port = serverAddress.getPort();
                try {
                    // A new client is made for each attempt, so a failed connection leaves no
                    // state behind for the next address.
                    client = new TelnetClient();
                    client.setConnectTimeout(2000);
                    // A bad port string or a refused or timed-out connection throws; the catch
                    // treats any exception as a failed address and moves on.
                    client.connect(ip, Integer.parseInt(port));
                    client.disconnect();
                    resultPosition = i;
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        client.disconnect();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    // The finally block runs after both the success and failure paths, so the
                    // first success ends the loop at once and returns its index, while a failure
                    // continues with the next address.
                    if (resultPosition != -1) {
                        return resultPosition;
                    }
                    continue;
                }
            }
            return resultPosition;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // onPostExecute runs on the UI thread, so showing a toast here is allowed.
            super.onPostExecute(integer);
            // The result index points into the task's own copy of the list.
            if (integer == -1) {
                ModuleToast.show(context, "所有地址都连接失败");
            } else {
                ModuleToast.show(context, list.get(integer).getIp() + "连接成功");
            }
        }
    }

    /**
     * Every entry is checked. validIP and validPort are both called as constructor arguments, so
     * both run for each row. The toast flag still limits the pass to one message. The row frames
     * are updated only after all rows are checked, and the result is false if any row fails.
     */
    private boolean validServerAddress() {
        show = true;

        saveCurrentAddress();
        boolean result = true;
        List<ValidResult> validResultList = new ArrayList<>();
        for (int i = 0; i < serverAddressesList.size(); i++) {
            ServerAddress address = serverAddressesList.get(i);
            validResultList.add(new ValidResult(validIP(address.getIp()), validPort(address.getPort())));
        }

        for (int i = 0; i < validResultList.size(); i++) {
            ValidResult validResult = validResultList.get(i);
            if (validResult.ipResult && validResult.portResult) {
                updateBackground(i, true);
            } else {
                updateBackground(i, false);
                result = false;
            }
        }
        return result;
    }

    /**
     * Only visible rows are written, and each set needs the list to already hold that index;
     * addServerAddress and initServerAddressByData make sure it does.
     */
    private void saveCurrentAddress() {
        // 把当前显示的地址存入list中
        serverAddressesList.set(0, new ServerAddress(serverIP1.getText().toString(), serverPort1.getText().toString()));
        if (serverLayout2.getVisibility() == View.VISIBLE) {
            serverAddressesList.set(1, new ServerAddress(serverIP2.getText().toString(), serverPort2.getText().toString()));
        }
        if (serverLayout3.getVisibility() == View.VISIBLE) {
            serverAddressesList.set(2, new ServerAddress(serverIP3.getText().toString(), serverPort3.getText().toString()));
        }
        if (serverLayout4.getVisibility() == View.VISIBLE) {
            serverAddressesList.set(3, new ServerAddress(serverIP4.getText().toString(), serverPort4.getText().toString()));
        }
    }

    /**
     * Positions 0 to 3 map to rows 1 to 4 and any other value is ignored; runOnUiThread runs the
     * block at once when called from the UI thread, as it is from validServerAddress.
     */
    private void updateBackground(final int position, final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (position == 0) {
                    if (success) {
                        topLayout1.setBackgroundResource(R.drawable.item_shape_server_address_normal);
                    } else {
                        topLayout1.setBackgroundResource(R.drawable.item_shape_server_address_error);
                    }
                } else if (position == 1) {
                    if (success) {
                        topLayout2.setBackgroundResource(R.drawable.item_shape_server_address_normal);
                    } else {
                        topLayout2.setBackgroundResource(R.drawable.item_shape_server_address_error);
                    }
                } else if (position == 2) {
                    if (success) {
                        topLayout3.setBackgroundResource(R.drawable.item_shape_server_address_normal);
                    } else {
                        topLayout3.setBackgroundResource(R.drawable.item_shape_server_address_error);
                    }
                } else if (position == 3) {
                    if (success) {
                        topLayout4.setBackgroundResource(R.drawable.item_shape_server_address_normal);
                    } else {
                        topLayout4.setBackgroundResource(R.drawable.item_shape_server_address_error);
                    }
                }
            }
        });
    }

    /**
     * The project name does not use the show flag, so its toast is always shown; an empty name and
     * a name over 20 characters each get their own message.
     */
    private boolean validProjectName() {
        String str = etProjectName.getText().toString();
        if (TextUtils.isEmpty(str)) {
            ModuleToast.show(context, R.string.cert_creation_project_name_hint);
            return false;
        } else {
            if (str.length() > 20) {
                ModuleToast.show(context, R.string.cert_creation_err_length_project_name);
                return false;
            }
        }
        return true;
    }

    /**
     * An empty value is rejected before AddressUtil is consulted, and it gets its own message,
     * separate from a malformed address. After the first failure, show turns false and no further
     * toasts appear in that pass.
     */
    private boolean validIP(String ip) {
        if (TextUtils.isEmpty(ip)) {
            if (show) {
                ModuleToast.show(context, R.string.cert_creation_config_empty_server_address);
            }
            show = false;
            return false;
        }
        boolean result = AddressUtil.validIP(ip);
        if (!result) {
            if (show) {
                ModuleToast.show(context, R.string.cert_creation_config_error_server_address);
            }
            show = false;
        }
        return result;
    }

    /**
     * Uses the same empty-then-format order and the same single-toast rule as validIP, with
     * port-specific messages.
     */
    private boolean validPort(String port) {
        if (TextUtils.isEmpty(port)) {
            if (show) {
                ModuleToast.show(context, R.string.cert_creation_config_please_input_server_port);
            }
            show = false;
            return false;
        }
        boolean result = AddressUtil.validPort(port);
        if (!result) {
            if (show) {
                ModuleToast.show(context, R.string.cert_creation_config_error_server_port);
            }
            show = false;
        }
        return result;
    }

    @Override
    public void saveValue() {
        super.saveValue();
    }

    @Override
    public String nextActivity() {
        return "/cert/config_step2";
    }

    @Override
    public void route() {
        super.route();
        Intent intent = new Intent(context, ConfigStep2Activity.class);

        intent.putExtra("projectName", etProjectName.getText().toString());
        intent.putExtra("vhsmServerIP", etVHSMIP.getText().toString());
        intent.putExtra("vhsmServerPort", etVHSMPort.getText().toString());
        // An ArrayList goes through the Serializable overload of putExtra. The list holds the row
        // values as of the last saveCurrentAddress call.
        intent.putExtra("serverList", serverAddressesList);

        startActivity(intent);
    }

    protected int getTitleRes() {
        return  R.string.cert_creation_setting;
    }

    /**
     * Holds both outcomes for one row, so the rows can be marked in a second loop after all checks
     * have run.
     */
    class ValidResult {
        boolean ipResult;
        boolean portResult;

        public ValidResult(boolean ipResult, boolean portResult) {
            this.ipResult = ipResult;
            this.portResult = portResult;
        }
    }

    /**
     * Returns false as soon as one permission is not granted; an empty array gives true.
     */
    private boolean checkValidPermission(String... permissions) {
        boolean result = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * The dialog lists the storage permission text only when that permission is missing. It cannot
     * be dismissed by back or outside touch, so the user must choose. Cancel closes the screen,
     * and confirm asks for the permission.
     */
    private void showInvalidPermissionDialog() {
        ArrayList<String> permissionList = new ArrayList<>();

        // 存储权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(getString(R.string.verify_permission_content_item2));
        }

        String content = HTMLText.formatPermissionText(this, permissionList);
        final BindIdentifyDialog dialog = new BindIdentifyDialog(context);
        dialog.setTitle(R.string.verify_permission_title);
        dialog.setMessage(content);
        dialog.setModel(2);
        dialog.setNegativeButtonText(R.string.cert_creation_cancel);
        dialog.setPositiveButtonText(R.string.cert_creation_ok);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // 取消、确定按钮监听事件处理
        dialog.setClickListener(new BindIdentifyDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void doConfirm() {
                dialog.dismiss();
                // 去赋予权限
                checkoutPermission();
            }
        });
    }

    // 权限申请由XdjaPermission切面完成
    @XdjaPermission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE})
    private void checkoutPermission() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ModuleLog.d("权限回调");
        boolean isGrant = false;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                isGrant = false;
                break;
            }
            isGrant = true;
        }
        onRequestPermissionsResult(isGrant);
    }

    private void onRequestPermissionsResult(final boolean isGrant) {
        // The check is posted to the main thread with a 10 ms delay through the decor view; a
        // granted result does nothing further.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isGrant) {
                    showNoPhonePermissionDialog();
                }
            }
        }, 10L);
    }

    public void showNoPhonePermissionDialog() {
        // The dialog is built once by initNoPermissionDialog and kept in the dialog field.
        if (dialog == null) {
            initNoPermissionDialog();
        }
        dialog.show();
    }

    private void initNoPermissionDialog() {
        dialog = new SinglePermissionDialog();
        dialog.build(this, 0);
    }
}
