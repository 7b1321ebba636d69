/*
 * Shows a donation screen where each of four options opens a dialog with that option's QR image. A
 * long press on the image saves a half-size JPEG copy into the external DCIM folder. The first
 * option tap on an activity instance shows a non-cancelable explanation dialog first and remembers
 * the chosen type in pendingDonateType; confirming it opens the remembered dialog, and
 * donateClicked makes later taps open it directly. Saving checks write permission, renders the
 * ImageView to a bitmap on the UI thread, then scales, writes and registers the file on a worker
 * thread, posting the result toast back through runOnUiThread. progressDialog holds the single
 * loading dialog that showLoadingMessage and dismissLoading create and clear.
 */
package cn.torvorio.btprinter.ui.activity.donate;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.base.BasePresenterActivity;
import app.ui.binding.DonateBaseBinding;

import cn.torvorio.btprinter.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DonateActivity extends BasePresenterActivity<DonatePresenter, DonateBaseBinding> implements DonateView {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DonateActivity.class));
    }

    /**
     * type is the option number 1 to 4 and only picks the file-name suffix; any other value leaves
     * the name as the prefix plus .jpg.
     */
    private void saveQrImage(final ImageView iv, int type) {
        final String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // 检测是否有写的权限
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without write permission the method asks for both storage permissions and returns
        // without saving; nothing in this method resumes the save later.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有写的权限，去申请写的权限
            showToast(getString(R.string.donate_dialog_saving_permission));
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
                    1);
            return;
        }

        // From here every path closes this dialog again: the outer catch below, the worker's
        // catch, or the result post back to the UI thread.
        showLoadingMessage(getString(R.string.donate_dialog_saving));
        try {
            // The live view is drawn here on the UI thread; the saving thread gets only the bitmap.
            // A zero width or height makes createBitmap throw. The outer catch below ends that.
            int defWidth = iv.getWidth();
            int defHeight = iv.getHeight();
            final Bitmap shot = Bitmap.createBitmap(defWidth, defHeight, Bitmap.Config.ARGB_8888);// 以ImageView的宽高创建图片
            Canvas canvas = new Canvas(shot);// 以上面建立的bitmap，new一个画布，后面的改动就在bitmap上了
            // Lays the view out at its current size so its bounds match the bitmap before drawing
            // into it.
            iv.layout(0, 0, defWidth, defHeight);
            iv.draw(canvas);// 把ImageView画到画布上
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bm = shot;

                        Matrix matrix = new Matrix();
                        // Halves both sides, so a 640x640 capture becomes a 320x320 bitmap; the
                        // filter flag on the next line smooths the downscale.
                        matrix.postScale(0.5f, 0.5f); //长和宽放大缩小的比例

                        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),bm.getHeight(),matrix,true);

                        File f = null;
                        FileOutputStream fos = null;
                        boolean res = false;
                        String fileName = getString(R.string.donate_dialog_filename);
                        // For example, type 2 gives the prefix string, then the type-2 string,
                        // then .jpg.
                        if (type == 1) {
                            fileName += getString(R.string.donate_alipay);
                        } else if (type == 2) {
                            fileName += getString(R.string.donate_wechat);
                        } else if (type == 3) {
                            fileName += getString(R.string.donate_qq);
                        } else if (type == 4) {
                            fileName += getString(R.string.donate_paypal);
                        }
                        fileName += ".jpg";
                        // The file goes in the DCIM folder at the root of external storage, so
                        // each option type always writes to the same path.
                        String filePath = Environment.getExternalStorageDirectory().getPath()+"/DCIM/"+fileName;
                        f = new File(filePath);
                        // A file from an earlier save of the same type is replaced rather than
                        // kept.
                        if (f.exists()) {
                            f.delete(); //如果存在文件，那么就删除
                        }
                        try {
                            fos = new FileOutputStream(f);
                            // res becomes true only when JPEG compression at quality 90 succeeds
                            // and the media store insert does not throw; insertImage uses the full
                            // path as the image title.
                            if (bm.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                                fos.flush();
                                fos.close();
                                MediaStore.Images.Media.insertImage(
                                        iv.getContext().getContentResolver(), f.getAbsolutePath(), filePath, null);
                                res = true;
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Closes the stream on every path, including when opening or writing
                            // failed.
                            try {
                                if (fos != null) fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        final boolean finalRes = res;
                        // The media scan broadcast goes out only after a successful save, with a
                        // file URI for the written path.
                        if (res) {
                            iv.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse("file://" + filePath)));//发广播通知系统扫描该文件
                        }
                        try {
                            // The loading dialog and the toast are handled on the UI thread, since
                            // this code runs on the worker thread.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        dismissLoading();

                                        if (finalRes) {
                                            showToast(getString(R.string.donate_dialog_qr_save_success));
                                        } else {
                                            showToast(getString(R.string.donate_dialog_qr_save_failed));
                                        }

                                    } catch (Exception err) {
                                        err.printStackTrace();
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reached when scaling or building the path throws; the failure toast is
                        // posted so the loading dialog is not left open.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                showToast(getString(R.string.donate_dialog_qr_save_failed));
                            }
                        });
                    }

                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoading();
            showToast(getString(R.string.donate_dialog_qr_save_failed));
        }
    }

    /**
     * Builds a new dialog on each call; type 1 to 4 picks the title and image, and any other value
     * shows neither.
     */
    private void showDonateDialog(final int type) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        String donateMsg = getString(R.string.donate_dialog_save_qr_desc);

        final ImageView qrView = new ImageView(context);
        try {
            Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
            Point displaySize = new Point();
            display.getSize(displaySize);
            // Both minimum sides use 60% of the display width, so the image area is square: a 1080
            // px wide display gives 648x648.
            int width = (int) (displaySize.x * 0.6);
            qrView.setMinimumWidth(width);
            int height = (int) (displaySize.x * 0.6);
            qrView.setMinimumHeight(height);
        }catch (Exception e){
            e.printStackTrace();
            // Used when the display cannot be read, for example when context is not an Activity
            // and the cast throws.
            qrView.setMinimumWidth(500);
            qrView.setMinimumHeight(500);
        }

        qrView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveQrImage(qrView, type);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // Only type 1 adds the extra message text and a second button that opens an external app
        // through an intent URI.
        if (type == 1) {
            normalDialog.setTitle(R.string.donate_dialog_by_alipay);
            qrView.setImageResource(R.mipmap.donate_alipay);
            donateMsg += getString(R.string.donate_dialog_save_qr_desc_alipay);

            normalDialog.setNegativeButton(R.string.donate_dialog_alipay_direct, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //通过intent调取支付宝

                    try {
                        String alipayUrl = "intent://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=https%3A%2F%2Fqr.alipay.com%2FYOUR_ALIPAY_QR_CODE%3F_s%3Dweb-other&_t=1472443966571#Intent;scheme=alipayqr;package=com.eg.android.AlipayGphone;end";
                        // If the URI cannot be parsed or no app handles the intent, the exception
                        // is caught and a failure toast is shown.
                        Intent intent = Intent.parseUri(alipayUrl, Intent.URI_INTENT_SCHEME);
                        startActivity(intent);
                    } catch (Exception exception) {
                        showToast(getString(R.string.donate_dialog_alipay_direct_failed));
                        exception.printStackTrace();
                    }

                }
            });

        } else if (type == 2) {
            normalDialog.setTitle(R.string.donate_dialog_by_wechat);
            qrView.setImageResource(R.mipmap.donate_wechat);
        } else if (type == 3) {
            normalDialog.setTitle(R.string.donate_dialog_by_qq);
            qrView.setImageResource(R.mipmap.donate_qq);
        } else if (type == 4) {
            normalDialog.setTitle(R.string.donate_dialog_by_paypal);
            qrView.setImageResource(R.mipmap.donate_paypal);
        }
        normalDialog.setView(qrView);

        // The message is set after the type branch so that the text type 1 appended is included.
        normalDialog.setMessage(donateMsg);

        // 取消按钮
        normalDialog.setPositiveButton(R.string.donate_dialog_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 点击了取消按钮
                dialog.dismiss();
            }
        });

        normalDialog.create().show();

    }

    /**
     * Set on the first tap of descTv and never reset in this class, so only the first option tap
     * goes through the explanation dialog.
     */
    private boolean donateClicked = false;
    /**
     * 0 means no option is waiting; an option tap stores 1 to 4 here just before it triggers
     * descTv.
     */
    private int pendingDonateType = 0;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The presenter is created and attached before any listener can fire.
        presenter = new DonatePresenter();
        presenter.attachView(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(R.string.donate_title);
        }

        getBinding().descTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                donateClicked = true;
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
                // 设置Dialog标题
                normalDialog.setTitle(R.string.donate_desc);
                // 设置Dialog消息
                normalDialog.setMessage(R.string.donate_dialog_msg);

                // 确定按钮
                normalDialog.setPositiveButton(R.string.dialog_button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming opens the remembered option's dialog and then clears it; when
                        // descTv itself was tapped, the value is 0 and confirming only closes the
                        // dialog.
                        if (pendingDonateType != 0) {
                            showDonateDialog(pendingDonateType);
                        }
                        pendingDonateType = 0;
                    }
                });
                // 使用builder创建出对象
                Dialog dialog = normalDialog.create();
                // Back and outside taps cannot close the dialog, so confirm is the only exit and
                // always consumes the pending type.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // 显示
                dialog.show();
            }
        });

        getBinding().alipayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a first tap on wechatTv stores 2 and clicks descTv; confirming
                // calls showDonateDialog(2), and any later tap calls it directly.
                if (!donateClicked) {
                    pendingDonateType = 1;
                    getBinding().descTv.performClick();
                } else {
                    showDonateDialog(1);
                }
            }
        });
        getBinding().wechatTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!donateClicked) {
                    pendingDonateType = 2;
                    getBinding().descTv.performClick();
                } else {
                    showDonateDialog(2);
                }
            }
        });
        getBinding().qqTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!donateClicked) {
                    pendingDonateType = 3;
                    getBinding().descTv.performClick();
                } else {
                    showDonateDialog(3);
                }
            }
        });
        getBinding().paypalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!donateClicked) {
                    pendingDonateType = 4;
                    getBinding().descTv.performClick();
                } else {
                    showDonateDialog(4);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_donate;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button and returns true to mark the navigation as
        // handled.
        onBackPressed();
        return true;
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private ProgressDialog progressDialog;

    @Override
    public void showLoadingMessage(String msg) {
        // Because dismissLoading runs first and clears the field, each call normally builds a
        // fresh dialog; the update branch runs only if dismissing threw before the field was
        // cleared.
        dismissLoading();
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);

                progressDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.dialog_title_default) : msg);
                // Not cancelable, so the user cannot hide it while a save runs; only
                // dismissLoading closes it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            } else {
                progressDialog.setMessage(TextUtils.isEmpty(msg) ? getString(R.string.dialog_title_default) : msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
    public void dismissLoading() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                // Cleared so the next showLoadingMessage creates a new dialog instead of reusing a
                // dismissed one.
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
