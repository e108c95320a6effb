/*
 * Backs a certificate list. Each row shows a device's card type and container number, the
 * certificate subject and validity once they have been read, and an apply button when the config
 * grants permission and a device is present. Certificates are read on a single-thread executor
 * from a snapshot of the items. The results are swapped into the certs map on the main looper, and
 * then a QueryFinishEvent is posted on the Otto bus. The worker thread never touches items or
 * certs directly. destroy stops the executor.
 */
package com.ralvalor.safeclient.certcreation.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.aircert.util.ModuleLog;
import com.ralvalor.cryptodev.CryptoDevInfo;
import com.ralvalor.safeclient.certcreation.R;
import com.ralvalor.safeclient.certcreation.bean.CertDetailInfo;
import com.ralvalor.safeclient.certcreation.bean.CertItemBean;
import com.ralvalor.safeclient.certcreation.config.CertPermission;
import com.ralvalor.safeclient.certcreation.databases.TableCertConfig;
import com.ralvalor.safeclient.certcreation.device.DeviceWrapper;
import com.ralvalor.safeclient.certcreation.event.QueryFinishEvent;
import com.ralvalor.safeclient.certcreation.event.RequestPhonePermission;
import com.ralvalor.safeclient.certcreation.util.OttoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 证书列表：每项显示设备、容器和容器中的证书，可申请时显示申请按钮
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private final Context context;
    /**
     * Prefix for the log line written when a refresh completes.
     */
    private final String tag;
    private final List<CertItemBean> items = new ArrayList<>();
    /**
     * Keyed by CertItemBean instance; CertItemBean does not override equals or hashCode, so
     * lookups match by identity.
     */
    private final Map<CertItemBean, CertDetailInfo> certs = new HashMap<>();
    /**
     * A single thread runs refreshes one at a time, so their results are posted to the main thread
     * in submission order and the last one wins.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Only stored and returned here; callers decide what the flag means.
     */
    private boolean isRefresh = true;

    public RecyclerViewAdapter(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    public void clear() {
        // Both collections are cleared so that no certificate stays keyed to a removed item; a
        // refresh already queued still posts its map afterwards, keyed to the old items.
        items.clear();
        certs.clear();
        notifyDataSetChanged();
    }

    /**
     * 加入列表项，证书在后台读取（设备接口会阻塞，不能在主线程调用）
     */
    public void addAll(List<CertItemBean> list) {
        items.addAll(list);
        // The rows appear at once and show "no cert" until refresh delivers results.
        notifyDataSetChanged();
        refresh();
    }

    public boolean getIsRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    /**
     * 在后台重新读取各容器的证书，完成后发送QueryFinishEvent
     */
    public void refresh() {
        // A snapshot, so later changes to items cannot disturb the background read.
        final List<CertItemBean> list = new ArrayList<>(items);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Map<CertItemBean, CertDetailInfo> read = readCerts(list);
                // Posting to the main looper keeps certs and notifyDataSetChanged on the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Replaced as a whole, so a certificate that can no longer be read
                        // disappears from the list.
                        certs.clear();
                        certs.putAll(read);
                        notifyDataSetChanged();
                        ModuleLog.d(tag + " 证书列表刷新完成");
                        OttoUtil.post(new QueryFinishEvent());
                    }
                });
            }
        });
    }

    private static Map<CertItemBean, CertDetailInfo> readCerts(List<CertItemBean> list) {
        Map<CertItemBean, CertDetailInfo> read = new HashMap<>();
        for (CertItemBean bean : list) {
            CryptoDevInfo info = bean.getCryptoDevInfo();
            TableCertConfig config = bean.getCertConfig();
            // Items without device info or a config are skipped, and their rows show "no cert".
            if (info == null || config == null) {
                continue;
            }
            CertDetailInfo detail = DeviceWrapper.getInstance()
                    .readCertFromContainer(info.getType(), config.containerNum, config.certType);
            // A null read means there is no certificate, so nothing is stored.
            if (detail != null) {
                read.put(bean, detail);
            }
        }
        return read;
    }

    public void destroy() {
        // Interrupts a running read and drops queued ones; any refresh() call after this throws
        // RejectedExecutionException from execute.
        executor.shutdownNow();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cert_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CertItemBean bean = items.get(position);
        final TableCertConfig config = bean.getCertConfig();
        final CryptoDevInfo info = bean.getCryptoDevInfo();
        holder.type.setText(config.cardType);
        holder.container.setText(context.getString(R.string.cert_creation_container, config.containerNum));
        // Shows the "no cert" text until a refresh finishes, and also when the read found nothing.
        CertDetailInfo detail = certs.get(bean);
        if (detail == null) {
            holder.cert.setText(R.string.cert_creation_no_cert);
        } else {
            // Formats as a four-digit year, then two-digit month and day, separated by dots.
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
            holder.cert.setText(context.getString(R.string.cert_creation_cert_info, detail.subjectCn,
                    format.format(detail.notBefore), format.format(detail.notAfter)));
        }
        // The button shows only when the permission equals CertPermission.APPLY and info is
        // present, since the click handler reads info.
        boolean canApply = CertPermission.APPLY.equals(config.certPermission) && info != null;
        holder.apply.setVisibility(canApply ? View.VISIBLE : View.GONE);
        holder.apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the device type code and card id; the listener is set again on every bind,
                // so a recycled row never keeps the previous item's device.
                OttoUtil.post(new RequestPhonePermission(info.getType().getType(), info.getCardId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's four views so that binding does not search the view hierarchy again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView type;
        final TextView container;
        final TextView cert;
        final Button apply;

        ViewHolder(View itemView) {
            super(itemView);
            type = itemView.findViewById(R.id.cert_type);
            container = itemView.findViewById(R.id.cert_container);
            cert = itemView.findViewById(R.id.cert_info);
            apply = itemView.findViewById(R.id.cert_apply);
        }
    }
}
