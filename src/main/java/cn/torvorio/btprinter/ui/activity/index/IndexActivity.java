/*
 * Hosts the main screen, where a navigation drawer switches three fragments in one container and
 * its other items open help, about, store, donate and feedback dialogs or screens. On setup it
 * builds the fragments once, records the first launch time, and asks IndexPresenter to load the
 * status config and post statistics. The presenter answers through showAppStatus and
 * showFeedbackResult. The config may toggle the donate menu item and show blocking notice dialogs,
 * whose once-only flags live in MyApp.historyStore. The activity also runs image picking and
 * permission requests for other code, holding one callback of each kind until the result arrives.
 */
package cn.torvorio.btprinter.ui.activity.index;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import c.a.a.g.config.PrinterConfig;
import app.ui.binding.MainDrawerBaseBinding;
import app.ui.base.BasePresenterActivity;
import lib.common.base.util.AppIdUtils;
import app.util.PackageUtils;
import app.util.DeviceUtils;
import lib.common.tools.utils.LanguageUtils;
import lib.common.tools.utils.UriUtils;

import cn.torvorio.btprinter.R;
import cn.torvorio.btprinter.app.MyApp;
import cn.torvorio.btprinter.ui.activity.donate.DonateActivity;

import com.google.android.material.navigation.NavigationView;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

public class IndexActivity extends BasePresenterActivity<IndexPresenter, MainDrawerBaseBinding> implements IndexView, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Index of the fragment last shown: 0 guide, 1 device, 2 typesetting. onBackPressed uses it to
     * return to the guide before leaving.
     */
    private int currentTab = 0;
    /**
     * The open feedback dialog, kept so a successful submit can dismiss it; cleared whenever it is
     * dismissed.
     */
    private Dialog feedbackDialog = null;
    /**
     * Only the latest callback of each kind is kept: a new pickImage or requestPermissions call
     * replaces the earlier one.
     */
    private PermissionCallback permissionCallback = null;
    private ImagePickCallback imagePickCallback = null;

    public static void start(Context context) {
        Intent intent = new Intent(context, IndexActivity.class);
        context.startActivity(intent);
    }

    private NavigationView navigationView;
    /**
     * Created once in initViews and reused on every tab switch, so a tab always gets the same
     * instance back; showFragment relies on initViews having run.
     */
    private cn.torvorio.btprinter.ui.activity.index.guide.GuideFragment guideFragment;
    private cn.torvorio.btprinter.ui.activity.index.device.DeviceFragment deviceFragment;
    private cn.torvorio.btprinter.ui.activity.index.typesetting.TypesettingFragment typesettingFragment;

    /**
     * Replaces the container's content with the fragment for the given index and then records the
     * index. If the transaction throws, for example on a commit after the activity state was
     * saved, the error is printed and currentTab keeps its old value.
     */
    private void showFragment(int index) {
        try {
            FragmentTransaction transaction;
            switch (index) {
                case 0:
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_fragment_container, guideFragment);
                    transaction.commit();
                    break;
                case 1:
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_fragment_container, deviceFragment);
                    transaction.commit();
                    break;
                case 2:
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_fragment_container, typesettingFragment);
                    transaction.commit();
                    break;
            }
            currentTab = index;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        // The presenter must be attached before loadAppStatus and postStatistics below, since both
        // go through the view.
        presenter = new IndexPresenter();
        presenter.attachView(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle draws the toolbar's drawer icon; syncState() afterwards matches the icon to
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        guideFragment = cn.torvorio.btprinter.ui.activity.index.guide.GuideFragment.newInstance("fragmentGuide", 0);
        deviceFragment = cn.torvorio.btprinter.ui.activity.index.device.DeviceFragment.newInstance("fragmentDevice", 1);
        typesettingFragment = cn.torvorio.btprinter.ui.activity.index.typesetting.TypesettingFragment.newInstance("fragmentTypesetting", 2);

        // Zero means no first-launch time is stored yet, so it is written only once. showAppStatus
        // measures the Wi-Fi tips delay from it.
        if (MyApp.historyStore.getFirstRunningDate() == 0) {
            MyApp.historyStore.setFirstRunningDate(System.currentTimeMillis());
        }

        //检查应用状态
        presenter.loadAppStatus(PackageUtils.getVersionCode(context));

        //统计
        presenter.postStatistics(AppIdUtils.getAppId(context), DeviceUtils.getDeviceId(context));

        //小菜单
        SpeedDialActionItem.Builder plusItem = new SpeedDialActionItem.Builder(0, R.mipmap.ic_plus);
        plusItem.setLabel("");
        plusItem.setLabelColor(getResources().getColor(R.color.black));
        SpeedDialActionItem.Builder aboutItem = new SpeedDialActionItem.Builder(0, R.mipmap.ic_menu_about);
        aboutItem.setLabel("22");
        aboutItem.setLabelColor(getResources().getColor(R.color.black));
        getBinding().appBarMain.speedDial.addActionItem(plusItem.create());
        getBinding().appBarMain.speedDial.addActionItem(aboutItem.create());

        // Starts on the guide tab, which also sets currentTab to 0.
        showFragment(0);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_index;
    }

    /**
     * Lets fragments reach the speed-dial button; returns null if reading the binding throws.
     */
    public SpeedDialView getSpeedDialView() {
        try {
            return getBinding().appBarMain.speedDial;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void showTypesettingFragment() {
        showFragment(2);
    }

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    /**
     * Runs when the status request ends. When ok is false, config may be null and nothing happens.
     * Everything below also requires getPrinterType() > 0.
     */
    @Override
    public void showAppStatus(boolean ok, PrinterConfig config) {
        if (ok) {
            //显示公告
            final int printerType = config.getPrinterType();
            if (printerType > 0) {
                if (navigationView != null && navigationView.getMenu() != null) {
                    if (navigationView.getMenu().findItem(R.id.nav_menu_donate) != null) {
                        // With printerType > 0, the donate item is shown only when isLabelMode()
                        // is true and hidden otherwise. The null checks skip this if the menu or
                        // the item is absent.
                        if (config.isLabelMode()) {
                            navigationView.getMenu().findItem(R.id.nav_menu_donate).setVisible(true);
                        } else {
                            navigationView.getMenu().findItem(R.id.nav_menu_donate).setVisible(false);
                        }
                    }
                }


                boolean needShowWifiTips = false;
                if (config.isWifiEnabled()) {
                    // getPaperWidth() is used here as a number of days. The 24L keeps the product
                    // in long arithmetic: 30 days is 2,592,000,000 ms, above the int maximum of
                    // 2,147,483,647. Example: 3 days gives 259,200,000 ms, so a first launch 4
                    // days ago sets the flag.
                    if (config.getPaperWidth() > 0) {
                        long older = MyApp.historyStore.getFirstRunningDate();
                        // remind only once the configured number of days has passed since the first launch
                        if ((System.currentTimeMillis() - older) >= (config.getPaperWidth() * 24L * 60 * 60 * 1000)) {
                            needShowWifiTips = true;
                        }
                    }
                    // With isAutoCut() the dialog shows on every status load. Otherwise it appears
                    // only after the delay and only until the user confirms it for this
                    // printerType, since confirming stores a flag keyed by that value.
                    if (config.isAutoCut() || (needShowWifiTips && !MyApp.historyStore.isDialogShown(printerType))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // Chinese locales take the title and message from getSerialNumber() and
                        // getModel(); other locales take them from getFirmware() and getVersion().
                        if (LanguageUtils.isChinese(context)) {
                            builder.setTitle(config.getSerialNumber());
                            builder.setMessage(config.getModel());
                        } else {
                            builder.setTitle(config.getFirmware());
                            builder.setMessage(config.getVersion());
                        }
                        builder.setPositiveButton(R.string.dialog_button_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyApp.historyStore.setDialogShown(printerType, true);
                                dialog.dismiss();
                            }
                        });
                        Dialog dialog = builder.create();
                        // Back presses and outside taps can't dismiss the dialog, so the confirm
                        // button, which records the shown flag, is the only way to close it.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }


                // The warning shows every time when isSoundEnabled() and isFeedEnabled() are both
                // true. With sound enabled but feed off, it shows only until the user confirms
                // once, because setShownWarning(true) is stored.
                if (config.isSoundEnabled() &&
                        (config.isFeedEnabled() || !MyApp.historyStore.isShownWarning())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.index_warning_title);
                    builder.setMessage(R.string.index_warning_content);
                    builder.setPositiveButton(R.string.dialog_button_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyApp.historyStore.setShownWarning(true);
                            dialog.dismiss();
                        }
                    });
                    Dialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        }
    }

    /**
     * Every feedback result, success or not, is sent to the crash-reporting service as a caught
     * Throwable carrying the flag and the text. Only a success dismisses the held feedback dialog
     * and clears the field.
     */
    @Override
    public void showFeedbackResult(boolean ok, String content) {
        CrashReport.postCatchedException(new Throwable("用户反馈：" + ok + "\n内容：" + content));
        if (ok) {
            //反馈成功
            if (feedbackDialog != null) {
                try {
                    feedbackDialog.dismiss();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                feedbackDialog = null;
            }
        }
    }

    /**
     * Receives the picker result; uri is the value UriUtils.getPickedUri derived from data.
     */
    public interface ImagePickCallback {
        void onImagePicked(int resultCode, Intent data, Uri uri);
    }

    public interface PermissionCallback {
        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Stores the callback and opens the system image picker with request code 333, which
     * onActivityResult matches to route the result back.
     */
    public void pickImage(ImagePickCallback c) {
        this.imagePickCallback = c;
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 333);
    }

    /**
     * Request code 444 links the result back in onRequestPermissionsResult; results of other
     * requests (such as a fragment's) do not reach the callback.
     */
    public void requestPermissions(String[] permissions, PermissionCallback cb) {
        this.permissionCallback = cb;
        ActivityCompat.requestPermissions(this, permissions, 444);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback runs for any result code, including a cancelled pick, so it gets resultCode
        // to tell a cancel from a chosen image.
        if (requestCode == 333) {
            Uri uri = UriUtils.getPickedUri(context, data, context.getPackageName() + ".file_provider");
            if (this.imagePickCallback != null) {
                this.imagePickCallback.onImagePicked(resultCode, data, uri);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The callback is not cleared after it runs, so it stays set until the next
        // requestPermissions call.
        if (requestCode == 444 && this.permissionCallback != null) {
            this.permissionCallback.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (currentTab != 0) {
                showFragment(0);
            } else {
                //让系统处理
                super.onBackPressed();
            }
        }
    }

    /**
     * Tab items switch fragments, and the other items open dialogs, screens or an upgrade check.
     * Every item then closes the drawer and returns true, so the item shows as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Handle navigation view item clicks here.
        int id = menuItem.getItemId();
        if (id == R.id.nav_menu_guide) {
            showFragment(0);
        } else if (id == R.id.nav_menu_devices) {
            showFragment(1);
        } else if (id == R.id.nav_menu_typesetting) {
            showFragment(2);
        } else if (id == R.id.nav_menu_check) {
            Beta.checkUpgrade(true, false);
        } else if (id == R.id.nav_menu_help) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.menu_help);
            builder.setMessage(R.string.main_help_content);
            DialogInterface.OnClickListener cli = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            builder.setPositiveButton("OK", cli);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else if (id == R.id.nav_menu_about) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.menu_about);
            builder.setMessage(getString(R.string.app_name) + " v" + PackageUtils.getVersionName(context) + "\n" + getString(R.string.main_copyright));
            DialogInterface.OnClickListener cli = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            builder.setPositiveButton("OK", cli);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else if (id == R.id.nav_menu_products) {
            try {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setClassName("com.huawei.appmarket",
                        "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                //没找到华为市场
                try {
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        } else if (id == R.id.nav_menu_donate) {
            DonateActivity.start(context);
        } else if (id == R.id.nav_menu_feedback) {
            //open feedback window
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.menu_feedback);
            final View feedbackView = LayoutInflater.from(context).inflate(R.layout.dialog_feedback, null);
            builder.setView(feedbackView);
            DialogInterface.OnClickListener cli = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button closes the dialog once this listener returns. Blank text
                    // after trimming submits nothing. Other text goes to the presenter, with the
                    // device id, the app id and an empty string in the model, version and device
                    // parameters.
                    if (feedbackView != null) {
                        try {
                            EditText content = feedbackView.findViewById(R.id.feedback_content_et);
                            String value = content.getText().toString().trim();

                            if (!TextUtils.isEmpty(value)) {
                                presenter.submitFeedback(context, PackageUtils.getVersionCode(context),
                                        DeviceUtils.getDeviceId(context),
                                        AppIdUtils.getAppId(context), "", value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            };
            builder.setPositiveButton("OK", cli);
            // Kept in the field so showFeedbackResult can dismiss it; the listener below clears
            // the field whenever the dialog closes.
            feedbackDialog = builder.create();
            feedbackDialog.show();
            feedbackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        feedbackDialog = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void showLoadingMessage(String message) {
        super.showLoadingMessage(message);
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
