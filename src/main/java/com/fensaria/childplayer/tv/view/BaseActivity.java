/*
 * Base for the app's screens. onCreate fixes the order initData, initView, initWidgets, then the
 * open animation, and finish runs the close animation. A connectivity receiver registered in
 * initWidgets turns a lost network into onNetworkLost plus a message dialog. The first reconnect
 * after that becomes onNetworkChanged, which by default closes the dialog. The message and
 * progress dialogs are created lazily and are never shown together, because showing one dismisses
 * the other.
 */
package com.fensaria.childplayer.tv.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.fensaria.childplayer.tv.AppContext;
import com.fensaria.childplayer.tv.R;
import com.fensaria.childplayer.utils.netstate.NetWorkUtil;
import com.fensaria.childplayer.utils.netstate.NetWorkUtil.netType;

/**
 * The screens' base: onCreate runs initData, initView and initWidgets; the screen's
 * animations run as it opens and finishes; losing and regaining the network is told
 * through onNetworkLost and onNetworkChanged.
 */
public abstract class BaseActivity extends Activity {
    protected LayoutInflater layoutInflater;
    protected MessageDialog messageDialog;
    protected ProgressDialog progressDialog;
    /**
     * Set on a disconnect and cleared on the next connected broadcast, so onNetworkChanged fires
     * only after a loss, not on every broadcast while connected.
     */
    private boolean networkLost;
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetWorkUtil state = getNetworkState();
            if (!state.isConnected()) {
                networkLost = true;
                onNetworkLost();
                showDialog(getString(R.string.dialog_title_common), getString(R.string.netstate_error_tip));
            } else if (networkLost) {
                networkLost = false;
                onNetworkChanged(state.getNetType());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutInflater = getLayoutInflater();
        initData(savedInstanceState);
        initView(savedInstanceState);
        // Subclasses that override initWidgets must call super. Otherwise the receiver is never
        // registered, and unregisterReceiver in onDestroy throws IllegalArgumentException.
        initWidgets(savedInstanceState);
        applyOpenAnimation();
    }

    public void initData(Bundle savedInstanceState) {
    }

    public abstract void initView(Bundle savedInstanceState);

    public void initWidgets(Bundle savedInstanceState) {
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void applyOpenAnimation() {
    }

    public void applyCloseAnimation() {
    }

    @Override
    public void finish() {
        super.finish();
        applyCloseAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initWidgets, so the receiver does not outlive the
        // activity.
        unregisterReceiver(networkReceiver);
    }

    public AppContext getAppContext() {
        // Throws ClassCastException if the running Application is not an AppContext.
        return (AppContext) getApplication();
    }

    public NetWorkUtil getNetworkState() {
        // Returns a fresh snapshot on each call; the result does not follow later network changes.
        return new NetWorkUtil(this);
    }

    public void onNetworkLost() {
    }

    public void onNetworkChanged(netType type) {
        dismissDialog();
    }

    public void showToast(int resId) {
        showToastText(getString(resId));
    }

    public void showToastText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void exitApp() {
        // Closes this activity and the activities below it in the task that share its affinity.
        finishAffinity();
    }

    public void showDialog(String title, String message) {
        dismissProgress();
        if (messageDialog == null) {
            // Created once per activity and reused; the title and message are replaced on each
            // call.
            messageDialog = MessageDialog.create(this);
        }
        messageDialog.setTitle(title);
        messageDialog.setMessage(message);
        messageDialog.show();
    }

    public void dismissDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
    }

    public void showProgress() {
        dismissDialog();
        if (progressDialog == null) {
            progressDialog = ProgressDialog.create(this);
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
