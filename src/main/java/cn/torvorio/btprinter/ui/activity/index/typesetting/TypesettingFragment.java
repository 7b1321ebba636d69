/*
 * Hosts the label editor. It holds a drawing panel of stickers, rulers scaled to that panel, and
 * an object panel whose callbacks add, copy, delete, lock or clear stickers, change the paper and
 * print. initViews wires both directions: drawing panel events refresh the object panel's tabs and
 * the rulers, and object panel actions call into the drawing panel or the shared printer manager.
 * Paper size comes from the app's paper setting provider, where a height of zero means ticket
 * paper whose height follows the content. Printing exports the panel at the paper size, previews
 * the bitmap in a dialog, and sends it only after confirmation.
 */
package cn.torvorio.btprinter.ui.activity.index.typesetting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.printer.api.BitmapPrinter;
import app.printer.manager.PrinterManager;
import app.ui.base.BaseFragment;
import app.ui.base.BasePresenterFragment;
import app.ui.binding.TypesettingBaseBinding;
import app.ui.signature.AlertDialogHelper;
import app.ui.signature.ImageDialog;
import app.ui.signature.ImageDialogHelper;
import app.ui.signature.MessageDialog;

import cn.torvorio.btprinter.R;
import cn.torvorio.btprinter.app.MyApp;
import cn.torvorio.btprinter.ui.activity.index.IndexActivity;
import cn.torvorio.btprinter.ui.view.MyDrawPanel;
import cn.torvorio.btprinter.ui.view.property.AbstractSticker;
import cn.torvorio.btprinter.ui.widget.MainObjectPanel;

import com.leinardi.android.speeddial.SpeedDialView;

public class TypesettingFragment extends BasePresenterFragment<TypesettingPresenter, TypesettingBaseBinding> implements TypesettingView {

    /**
     * Built lazily on the first getSettingView and reused, so every recreated paper view gets the
     * same listener.
     */
    private BitmapPrinter.PrintListener paperSettingListener = null;

    /**
     * 创建界面
     *
     * @param title 界面标题
     * @param sort  界面的排序id
     * @return fragment
     */
    public static TypesettingFragment newInstance(String title, int sort) {
        Bundle args = BaseFragment.createArguments(title, sort);
        TypesettingFragment fragment = new TypesettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 打印当前页
     */
    private void printCurrentPage() {
        // Worked example: a size of {384, 0} takes the height from the panel's content, say 500,
        // and exports a 384 by 500 bitmap. If the content height is also 0, the toast below is
        // shown and nothing is exported.
        int[] size = MyApp.getPaperSettingProvider().getPaperSize();
        int width = size[0];
        int height = size[1];
        if (height == 0) {
            height = getBinding().drawPanel.getContentRealHeightForTicketPaper();
        }
        // Aborts before exporting when there is no printable width or no content height.
        if (width <= 0 || height == 0) {
            showToast("宽度或者高度为 0，无法打印！");
            return;
        }
        // The bitmap is built before the preview, so cancelling the dialog discards it and nothing
        // reaches the printer.
        Bitmap bitmap = getBinding().drawPanel.exportBitmap(width, height);
        // The preview shows exactly the bitmap that will be sent, including any blank area, so the
        // user sees the paper-sized result before confirming.
        ImageDialogHelper.showImage(context, bitmap, "取消", "确定", new ImageDialog.ImageListener() {
            @Override
            public boolean onCancel(Dialog dialog) {
                return true;
            }

            @Override
            public boolean onConfirm(Dialog dialog) {
                // The outcome is only reported as a toast, and the page content is left unchanged
                // after printing.
                MyApp.printerManager.printBitmap(0, 0, bitmap, new PrinterManager.PrintResultCallback() {
                    @Override
                    public void onResult(boolean state) {
                        if (state) {
                            showToast("打印数据成功发送给打印机");
                        } else {
                            showToast("打印任务执行失败！");
                        }
                    }
                });
                return true;
            }
        });
    }

    @Override
    protected void initViews(View mContentView, Bundle savedInstanceState) {
        presenter = new TypesettingPresenter();
        presenter.attachView(this);
        // Panel events keep the object panel in step: a changed object set reloads its tabs, a
        // selection opens the property tab, and a deselection resets it.
        getBinding().drawPanel.setDrawPanelEventListener(new MyDrawPanel.DrawPanelListener() {
            @Override
            public void onObjectsChanged() {
                getBinding().mainObjectPanel.reloadTab();
            }

            @Override
            public void onObjectSelected(AbstractSticker sticker) {
                getBinding().mainObjectPanel.showPropertyTab();
            }

            @Override
            public void onMessage(String msg) {
                showToast(msg);
            }

            @Override
            public void onSizeChanged() {
                // Performs the same resizing as onPaperChanged below, so change both together.
                int[] size = MyApp.getPaperSettingProvider().getPaperSize();
                if (size != null) {
                    int width = size[0];
                    int height = size[1];
                    // A zero height switches the panel to free height; otherwise the panel takes
                    // the paper's width-to-height ratio.
                    if (height == 0) {
                        getBinding().drawPanel.setFreeHeight(true);
                    } else {
                        getBinding().drawPanel.setFreeHeight(false);
                        getBinding().drawPanel.setHeightByRatio(width,height);
                    }
                    // The rate is panel pixels per unit of the selected paper's width, and both
                    // rulers use it to space their marks. For example, a panel measured at 720
                    // pixels on a paper width of 48 gives 15. It reads the measured width, so it
                    // is only meaningful once the panel has been measured; before that the width
                    // is 0 and so is the rate.
                    float rate = (float) getBinding().drawPanel.getMeasuredWidth() / (float) (MyApp.getPaperSettingProvider().getSelectedPaper().getWidth());
                    getBinding().leftScaleView.setRate(rate);
                    getBinding().topScaleView.setRate(rate);
                }
            }

            @Override
            public void onObjectDeselected(AbstractSticker sticker) {
                getBinding().mainObjectPanel.resetTab();
            }
        });
        ((View) getBinding().drawPanel.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBinding().drawPanel.clearSelection();
            }
        });
        // The menu items come from the app, and each one names the sticker class that
        // onItemSelected instantiates.
        getBinding().mainObjectPanel.setItems(MyApp.getObjectMenuItems(),
                new MainObjectPanel.PanelListener() {

                    @Override
                    public View getOperationView(ViewGroup parent) {
                        // The object panel gets its operation content, and below its property
                        // content, from the drawing panel, passing the container that content will
                        // be placed in.
                        return getBinding().drawPanel.getOperationView(parent);
                    }

                    @Override
                    public void lock() {
                        getBinding().drawPanel.toggleLock();
                    }

                    @Override
                    public void onItemSelected(MainObjectPanel.MenuItem2 item) {
                        // Stickers are created by reflection, so each menu item's target class
                        // needs a public no-argument constructor and must extend AbstractSticker.
                        // Otherwise the exception is printed and nothing is added.
                        Class clazz = item.getTargetClass();
                        try {
                            AbstractSticker sticker = (AbstractSticker) clazz.newInstance();
                            getBinding().drawPanel.addObject(sticker);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public View getPropertyView(ViewGroup parent) {
                        return getBinding().drawPanel.getPropertyView(parent);
                    }

                    @Override
                    public void moveForward() {
                        // Advances the paper by a single dot through the shared printer manager.
                        MyApp.printerManager.feedDots(1);
                    }

                    @Override
                    public View getSettingView(ViewGroup parent) {
                        if (paperSettingListener == null) {
                            // The feed buttons act on the printer at once, while the test page
                            // asks for confirmation first.
                            paperSettingListener = new BitmapPrinter.PrintListener() {
                                @Override
                                public void onPrintTestPage() {
                                    // The dialog names the selected paper so the user can check it
                                    // before the test page is sent.
                                    String paperName = MyApp.getPaperSettingProvider().getSelectedPaper().getName();
                                    AlertDialogHelper.show(context,
                                            "打印测试页？", "当前选择的纸张： " + paperName + "\n\n" + "您确定使用它进行打印测试页吗？\n\n" + "如果纸张设置错误，会导致测试页不能正确显示！",
                                            "取消", "确定", new MessageDialog.AlertListener() {
                                                @Override
                                                public boolean onCancel(Dialog d) {
                                                    return true;
                                                }

                                                @Override
                                                public boolean onConfirm(Dialog dialog) {
                                                    PrinterManager.getInstance().printTestPage(new PrinterManager.PrintResultCallback() {
                                                        @Override
                                                        public void onResult(boolean state) {
                                                            // The toast is posted through runOnUiThread, so it
                                                            // appears on the UI thread whichever thread delivers
                                                            // the result.
                                                            getActivity().runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // The Runnable can read state because the parameter
                                                                    // is effectively final.
                                                                    if (state) {
                                                                        showToast("打印测试页命令已经发送！");
                                                                    } else {
                                                                        showToast("打印测试页失败！");
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    });
                                                    return true;
                                                }
                                            });
                                }

                                @Override
                                public void onFeed(boolean state, boolean byLine) {
                                    // With state true nothing is fed. Otherwise the line button
                                    // leads to feedLines(1), the dot button to feedDots(1).
                                    if (!state) {
                                        if (byLine) {
                                            MyApp.printerManager.feedLines(1);
                                        } else {
                                            MyApp.printerManager.feedDots(1);
                                        }
                                    }
                                }

                                @Override
                                public void onPaperChanged() {
                                    // 按当前纸张尺寸重新设置画板
                                    int[] size = MyApp.getPaperSettingProvider().getPaperSize();
                                    // A null size leaves the drawing panel and the rulers
                                    // unchanged.
                                    if (size != null) {
                                        int width = size[0];
                                        int height = size[1];
                                        if (height == 0) {
                                            getBinding().drawPanel.setFreeHeight(true);
                                        } else {
                                            getBinding().drawPanel.setFreeHeight(false);
                                            getBinding().drawPanel.setHeightByRatio(width,height);
                                        }
                                        float rate = (float) getBinding().drawPanel.getMeasuredWidth() / (float) (MyApp.getPaperSettingProvider().getSelectedPaper().getWidth());
                                        getBinding().leftScaleView.setRate(rate);
                                        getBinding().topScaleView.setRate(rate);
                                    }
                                }

                                // The panel's print button prints the current page through the
                                // same preview and confirm path as print.
                                @Override
                                public void onPrint() {
                                    // 执行打印
                                    printCurrentPage();
                                }
                            };
                        }
                        // Each call creates a fresh setting view, but every one of them shares the
                        // single cached listener.
                        return MyApp.getPaperSettingProvider().createView(parent, paperSettingListener);
                    }

                    @Override
                    public void clear() {
                        // Clearing asks for confirmation first, and only the confirm button
                        // removes every object from the panel.
                        AlertDialogHelper.show(context,
                                "提示", "您确定要清空全部内容？",
                                "取消", "确定", new MessageDialog.AlertListener() {
                                    @Override
                                    public boolean onCancel(Dialog d) {
                                        return true;
                                    }

                                    @Override
                                    public boolean onConfirm(Dialog dialog) {
                                        getBinding().drawPanel.removeAllObjects();
                                        return true;
                                    }
                                });
                    }

                    @Override
                    public void copy() {
                        // Copy and delete act only on the objects currently selected in the
                        // drawing panel.
                        getBinding().drawPanel.copySelectedObjects();
                    }

                    @Override
                    public void print() {
                        printCurrentPage();
                    }

                    @Override
                    public void delete() {
                        getBinding().drawPanel.removeSelectedObjects();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_fragment_typesetting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            // This tab hides the shared speed-dial view, the same as GuideFragment.
            SpeedDialView v = ((IndexActivity) getActivity()).getSpeedDialView();
            if (v != null) {
                v.hide();
            }
        }
    }
}
