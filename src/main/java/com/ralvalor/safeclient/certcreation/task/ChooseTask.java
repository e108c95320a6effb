/*
 * Off the UI thread, tries a TCP connection to each server address in list order and stops at the
 * first that accepts, then reports that address or failure on the UI thread. doInBackground yields
 * the winning index or -1, and onPostExecute turns that index back into a ServerAddress for the
 * ChooseResult callbacks.
 */
package com.ralvalor.safeclient.certcreation.task;

import android.os.AsyncTask;

import com.ralvalor.safeclient.certcreation.bean.ServerAddress;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.net.telnet.TelnetClient;

/**
 * 依次测试服务器地址，返回第一个可连接的地址
 */
public class ChooseTask extends AsyncTask<Void, Void, Integer> {
    private ArrayList<ServerAddress> list;
    private ChooseResult result;
    /**
     * Taken when the task object is built, so the reported cost also includes any time spent
     * waiting before execute runs.
     */
    private long start = System.currentTimeMillis();
    /**
     * Connect timeout in milliseconds for each attempt, so a list of n unreachable hosts can take
     * about n times this value.
     */
    private int singleTimeout;

    public ChooseTask(ArrayList<ServerAddress> list, int singleTimeout, ChooseResult result) {
        this.list = list;
        this.result = result;
        this.singleTimeout = singleTimeout;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        TelnetClient telnet = null;
        int successPosition = -1;

        // A null or empty list skips all attempts and ends in fail().
        if (list == null || list.size() == 0) {
            return successPosition;
        }

        for (int position = 0; position < list.size(); position++) {
            final ServerAddress address = list.get(position);
            final String ip = address.getIp();
            final String port = address.getPort();

            try {
                telnet = new TelnetClient();
                telnet.setConnectTimeout(singleTimeout);
                // The port is stored as text; a non-numeric port throws NumberFormatException,
                // which the catch below treats like a failed connection and moves on to the next
                // address.
                telnet.connect(ip, Integer.parseInt(port));
                telnet.disconnect();
                // Example: with three addresses where the first times out and the second connects,
                // the loop breaks here with 1, and success receives list.get(1).
                successPosition = position;
                break;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    telnet.disconnect();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return successPosition;
    }

    @Override
    protected void onPostExecute(final Integer successPosition) {
        super.onPostExecute(successPosition);
        if (successPosition == -1) {
            result.fail();
        } else {
            result.success(list.get(successPosition));
        }
        // Called after either success or fail, so listeners always get a timing.
        result.costTime(System.currentTimeMillis() - start);
    }

    public interface ChooseResult {
        void success(ServerAddress address);

        void fail();

        void costTime(long costMillis);
    }
}
