/*
 * Turns a list of paper sizes into raw printer commands and into an Android settings panel where
 * the user picks, adds, edits or removes a size. Three built-in sizes are made in code, and
 * user-defined sizes are saved as JSON strings in the app's history store. All paper operations
 * share the in-memory papers list, and loadPapers fills it on first use. The checked flag on each
 * entry marks the selection. getPaperSize and printBitmap read the selected size as printer dots,
 * so attach must supply a PrinterManager before any print, feed or position call.
 */
package app.printer.paper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torvorio.btprinter.R;
import cn.torvorio.btprinter.app.MyApp;

import app.printer.api.BitmapPrinter;
import app.printer.manager.PrinterManager;
import app.ui.signature.InputDialog;
import app.ui.signature.InputDialogHelper;
import app.util.BitUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 纸张设定
 */
public class PaperSettingProvider implements BitmapPrinter {
    /**
     * Cache of every paper size, built-ins first and then custom ones. loadPapers fills it only
     * while it is empty, so later reads reuse these same objects and their checked flags.
     */
    private List<PaperSpec> papers = new ArrayList<>();
    /**
     * Inflated once per context by createView; refreshPaperList does nothing while this is still
     * null.
     */
    private View paperSettingView;
    /**
     * Null until attach is called; every command method writes through it.
     */
    private PrinterManager printer = null;
    /**
     * Replaced on each createView call; the click handlers read this field when they fire, not the
     * value passed at registration.
     */
    private PrintListener listener;

    /**
     * Rebuilds the whole row list from papers each time, so a row never shows stale selection or
     * name. It then fills the detail fields from the selected paper.
     */
    private void refreshPaperList(final Context context) {
        if (paperSettingView != null) {
            LinearLayout container = paperSettingView.findViewById(R.id.setting_paper_type_container);
            container.removeAllViews();
            // Calling getSelectedPaper before the loop makes sure one paper is checked (falling
            // back to the stored id), so exactly one checkbox can show as on.
            PaperSpec cur = getSelectedPaper();
            for (int i = 0; i < papers.size(); i++) {
                PaperSpec paper = papers.get(i);
                View paperView = LayoutInflater.from(context).inflate(R.layout.layout_printer_provider_sp1201_setting_paper_item, container, false);
                // The row keeps only the paper id as its tag; both handlers parse it back to an
                // int rather than holding the PaperSpec object.
                paperView.setTag(paper.getId());
                paperView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int id = Integer.valueOf(String.valueOf(v.getTag()));
                        // removePaper refuses built-in papers, so a long press on one returns
                        // false and is not consumed.
                        if (removePaper(id)) {
                            refreshPaperList(context);
                            if (listener != null) {
                                listener.onPaperChanged();
                            }
                            return true;
                        }
                        return false;
                    }
                });
                paperView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = Integer.valueOf(String.valueOf(v.getTag()));
                        // checkPaper persists the choice before the list is redrawn, so the redraw
                        // already shows the new checkbox state.
                        checkPaper(id);
                        refreshPaperList(context);
                        if (listener != null) {
                            listener.onPaperChanged();
                        }
                    }
                });

                if (paper.isChecked()) {
                    ((ImageView) paperView.findViewById(R.id.item_selected_iv)).setImageResource(android.R.drawable.checkbox_on_background);
                } else {
                    ((ImageView) paperView.findViewById(R.id.item_selected_iv)).setImageResource(android.R.drawable.checkbox_off_background);
                }
                ((TextView) paperView.findViewById(R.id.item_title_tv)).setText(paper.getName());
                container.addView(paperView);
            }

            // cur is only null if getSelectedPaper found nothing; otherwise the detail fields
            // always follow the current selection.
            if (cur != null) {
                ((TextView) paperSettingView.findViewById(R.id.setting_paper_name_tv)).setText(cur.getName());
                ((TextView) paperSettingView.findViewById(R.id.setting_paper_width_tv)).setText(String.valueOf(cur.getWidth()));
                ((TextView) paperSettingView.findViewById(R.id.setting_paper_height_tv)).setText(String.valueOf(cur.getHeight()));
                ((TextView) paperSettingView.findViewById(R.id.setting_paper_padding_left_tv)).setText(String.valueOf(cur.getLeftPadding()));
                ((TextView) paperSettingView.findViewById(R.id.setting_paper_padding_right_tv)).setText(String.valueOf(cur.getRightPadding()));
            }
        }
    }

    /**
     * 发送纸张尺寸
     */
    private boolean sendPaperSize(PaperSpec paper) {
        // Returns false without sending anything when no printer is attached. printBitmap then
        // aborts before any pixel data goes out.
        if (printer == null) return false;
        try {
            // Each value is sent as a little-endian 16-bit number: low byte first, then high byte.
            // For example, 300 dots becomes 44 and 1.
            int leftDots = paper.getLeftDots();
            byte[] command = new byte[]{0x1D, 'L', 0x00, 0x00};
            command[2] = (byte) (leftDots % 256);
            command[3] = (byte) (leftDots / 256);
            // A failed first write stops the method, so the width command is never sent after a
            // failed offset command.
            if (!printer.write(command)) return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        try {
            // For the 75mm*40mm built-in, 72 mm at scale 8 gives 576 dots, sent as 64 and 2.
            int paperWidthForPrinting = paper.getPrintableWidthDots();
            byte[] command = new byte[]{0x1D, 'W', 0x00, 0x00};
            command[2] = (byte) (paperWidthForPrinting % 256);
            command[3] = (byte) (paperWidthForPrinting / 256);
            if (!printer.write(command)) return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 判断某点像素值是否小于阈值，黑点
     */
    private boolean isDarkPixel(int pixel, int threshold) {
        // Only the low 24 RGB bits are read, so alpha is ignored and a fully transparent black
        // pixel still counts as dark.
        float blue = (float) ((0x0000ff & pixel) >> 0);
        float green = (float) ((0x00ff00 & pixel) >> 8);
        float red = (float) ((0xff0000 & pixel) >> 16);
        // Weighted luminance with weights 0.299, 0.587 and 0.114. Pure red gives 76 and white
        // gives 255, so with printBitmap's threshold of 150 red prints and white does not.
        int gray = (int) (red * 0.299 + green * 0.587 + blue * 0.114);
        return gray < threshold;
    }

    /**
     * One paper size, kept in millimetres plus values in printer dots derived from them. Dots are
     * millimetres times scale.
     */
    public static class PaperSpec {
        private int id;
        private String name;
        private int width;//尺寸，毫米
        private int height;//尺寸，毫米
        private int leftPadding;//尺寸，毫米
        private int rightPadding;//尺寸，毫米
        private boolean checked;//是否已选中
        private int scale;//放大比例，通常为8
        private boolean custom;//用户自定义

        /**
         * Derived fields: every setter that changes an input recomputes the dot values that depend
         * on it, so no caller sets these directly.
         */
        private int leftDots;//左边距
        private int rightDots;//右边距
        private int printableWidthDots;//可打印宽
        private int heightDots;//高

        /**
         * Example: width 72, left 2, right 3, scale 8 gives leftDots 16, rightDots 24 and
         * printableWidthDots 576-16-24 = 536. A height of 35 gives heightDots 280.
         */
        public PaperSpec(int id, String name, int width, int height, int leftPadding, int rightPadding, int scale, boolean custom) {
            this.id = id;
            this.name = name;
            this.width = width;//尺寸，毫米
            this.height = height;//尺寸，毫米
            this.leftPadding = leftPadding;//尺寸，毫米
            this.rightPadding = rightPadding;//尺寸，毫米
            this.scale = scale;
            this.custom = custom;

            leftDots = leftPadding * scale;//左边距
            rightDots = rightPadding * scale;//右边距
            printableWidthDots = (width * scale) - leftDots - rightDots;//可打印宽
            heightDots = (height * scale);//高
        }

        /**
         * Gson fills fields directly without running the constructor, so the dot values come from
         * the stored JSON. toJson writes them along with the millimetre values, so they match as
         * long as the setters kept them in sync.
         */
        public static PaperSpec fromJson(String json) {
            return new Gson().fromJson(json, PaperSpec.class);
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public int getLeftDots() {
            return leftDots;
        }

        /**
         * heightDots of 0 means no height limit: printBitmap and setPosition skip their height
         * checks when it is 0.
         */
        public void setHeight(int height) {
            this.height = height;
            heightDots = height * scale;
        }

        public void setCustom(boolean custom) {
            this.custom = custom;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Changing the left padding also shrinks or grows the printable width by the same number
         * of dots.
         */
        public void setLeftPadding(int leftPadding) {
            this.leftPadding = leftPadding;
            this.leftDots = leftPadding * scale;//左边距
            printableWidthDots = (width * scale) - leftDots - rightDots;//可打印宽
        }

        public int getLeftPadding() {
            return leftPadding;
        }

        public void setRightPadding(int rightPadding) {
            this.rightPadding = rightPadding;
            this.rightDots = rightPadding * scale;//右边距
            printableWidthDots = (width * scale) - leftDots - rightDots;//可打印宽
        }

        public int getRightPadding() {
            return rightPadding;
        }

        /**
         * Only printableWidthDots depends on width; the padding dots stay as they are.
         */
        public void setWidth(int width) {
            this.width = width;
            printableWidthDots = (width * scale) - leftDots - rightDots;//可打印宽
        }

        public int getWidth() {
            return width;
        }

        public int getHeightDots() {
            return heightDots;
        }

        public int getPrintableWidthDots() {
            return printableWidthDots;
        }

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return checked;
        }

        public boolean isCustom() {
            return custom;
        }

        /**
         * Serialises every field, including id, checked, custom and the dot values. loadPapers
         * then overwrites id and custom after reading a paper back.
         */
        public String toJson() {
            return new Gson().toJson(this);
        }
    }

    /**
     * Removes the first paper with the given id, and only if it is custom. The remaining custom
     * papers are saved right away.
     */
    private boolean removePaper(int id) {
        boolean removed = false;
        boolean removeChecked = false;
        for (int i = 0; i < papers.size(); i++) {
            PaperSpec paper = papers.get(i);
            // Removing inside the loop is fine only because of the break right after.
            if (paper.getId() == id && paper.isCustom()) {
                papers.remove(paper);
                removed = true;
                removeChecked = paper.isChecked();
                break;
            }
        }

        if (removed) {
            savePapers();
            // If the selected paper was removed, nothing is checked any more. getSelectedPaper
            // then checks a fallback in memory.
            if (removeChecked) {
                getSelectedPaper();
            }
        }
        return removed;
    }

    /**
     * Clears the list and reloads it from defaults and storage first, so ids are contiguous again
     * (0..n-1). The new paper's id papers.size() is then unused. With two saved customs the new id
     * is 5.
     */
    private List<PaperSpec> addCustomPaper() {
        papers.clear();
        loadPapers();
        PaperSpec paper = new PaperSpec(papers.size(), "自定义", 0, 0, 0, 0, 8, true);
        papers.add(paper);
        // Selecting the new paper also saves it, since checkPaper calls savePapers.
        checkPaper(paper.getId());
        return papers;
    }

    /**
     * Marks only the paper with this id as checked and unchecks all others. Each custom paper's
     * checked flag is then persisted.
     */
    private void checkPaper(int id) {
        loadPapers();
        boolean found = false;
        for (PaperSpec paper : papers) {
            if (paper.getId() == id) {
                found = true;
                paper.setChecked(true);
                // The last-selected id goes to the history store as well. getSelectedPaper reads
                // it back when no paper in the list is checked.
                MyApp.historyStore.setLastSelectedPaperId(id);
            } else {
                paper.setChecked(false);
            }
        }

        savePapers();
        // An unknown id leaves every paper unchecked, so getSelectedPaper picks and checks the
        // stored fallback.
        if (!found) {
            getSelectedPaper();
        }
    }

    private List<PaperSpec> loadPapers() {
        // A non-empty list is returned as is. Ids and edits made in memory stay until something
        // clears the list.
        if (papers.size() > 0) return papers;

        papers.clear();
        // Built-ins always get ids 0, 1 and 2 and custom false, so removePaper can never delete
        // them and savePapers never stores them.
        papers.add(new PaperSpec(0, "75mm*40mm 运单纸，运单装纸盒", 72, 35, 0, 0, 8, false));
        papers.add(new PaperSpec(1, "55mm*28mm 运单纸，凭条装纸盒", 48, 25, 0, 0, 8, false));
        // Height 0 makes this a paper with no length limit for printing.
        papers.add(new PaperSpec(2, "55mm 凭条纸，凭条装纸盒", 48, 0, 0, 0, 8, false));

        // Custom papers are numbered on from 3 in their stored order, whatever id their JSON
        // carried.
        int id = papers.size();

        List<String> paperJsons = MyApp.historyStore.getCustomPapersType();
        for (String paperJson : paperJsons) {
            PaperSpec paper = PaperSpec.fromJson(paperJson);
            paper.setId(id);
            paper.setCustom(true);
            papers.add(paper);
            id++;
        }
        return papers;
    }

    /**
     * Only custom papers are written, in list order; built-ins are rebuilt in code by loadPapers.
     * This replaces the whole stored list each time.
     */
    private void savePapers() {
        List<String> paperJsons = new ArrayList<>();
        for (PaperSpec paper : papers) {
            if (paper.isCustom()) {
                paperJsons.add(paper.toJson());
            }
        }
        MyApp.historyStore.setCustomPapersType(paperJsons);
    }

    /**
     * The view is inflated once per screen: a new screen (the app opened again while its process
     * lives) gets its own, whose dialogs can show. Later calls only replace the listener, and the
     * handlers read the field, so they always use the latest listener.
     */
    public View createView(ViewGroup parent, PrintListener printListener) {
        this.listener = printListener;
        // A new view is only made for a new context. Otherwise the cached view and its handlers
        // are returned unchanged.
        if (paperSettingView == null || paperSettingView.getContext() != parent.getContext()) {
            paperSettingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_printer_provider_sp1201_setting, parent, false);
            paperSettingView.findViewById(R.id.setting_print).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPrint();
                    }
                }
            });

            paperSettingView.findViewById(R.id.setting_print_test_page).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPrintTestPage();
                    }
                }
            });

            paperSettingView.findViewById(R.id.setting_paper_go_px).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFeed(false, false);
                    }
                }
            });
            paperSettingView.findViewById(R.id.setting_paper_go_line).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFeed(false, true);
                    }
                }
            });

            // Filled before the edit handlers are attached; the handlers don't depend on this
            // first fill.
            refreshPaperList(paperSettingView.getContext());

            //添加自定义纸张
            paperSettingView.findViewById(R.id.setting_paper_add_custom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addCustomPaper();

                    refreshPaperList(paperSettingView.getContext());

                    if (listener != null) {
                        listener.onPaperChanged();
                    }
                }
            });

            //纸张名称
            paperSettingView.findViewById(R.id.setting_paper_name_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built-in papers can't be edited, so a tap on any detail field of a built-in
                    // does nothing.
                    if (!getSelectedPaper().isCustom()) return;

                    InputDialogHelper.showWithLengthLimit(paperSettingView.getContext(), "请输入纸张名称",
                            String.valueOf(getSelectedPaper().getName()), "请输入名称，便于区分", false, 30,
                            "取消", "确定", new InputDialog.InputListener() {
                                @Override
                                public boolean onCancel(Dialog dialog) {
                                    return true;
                                }

                                @Override
                                public boolean onConfirm(Dialog dialog, String content) {
                                    // The selection is looked up again at confirm time, so the
                                    // edit goes to whichever paper is checked when the dialog
                                    // closes.
                                    PaperSpec paper = getSelectedPaper();
                                    paper.setName(content);
                                    savePapers();
                                    refreshPaperList(paperSettingView.getContext());

                                    if (listener != null) {
                                        listener.onPaperChanged();
                                    }
                                    return true;
                                }
                            });
                }
            });
            //纸张宽
            paperSettingView.findViewById(R.id.setting_paper_width_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!getSelectedPaper().isCustom()) return;

                    InputDialogHelper.showWithLengthLimit(paperSettingView.getContext(), "请输入宽度",
                            String.valueOf(getSelectedPaper().getWidth()), "单位为MM毫米，最宽不超过72MM", true, 3,
                            "取消", "确定", new InputDialog.InputListener() {
                                @Override
                                public boolean onCancel(Dialog dialog) {
                                    return true;
                                }

                                @Override
                                public boolean onConfirm(Dialog dialog, String content) {
                                    int width = Integer.parseInt(content);
                                    // 72 mm is the widest allowed; at scale 8 that is 576 dots of
                                    // width before padding.
                                    if (width < 0 || width > 72) {
                                        Toast.makeText(paperSettingView.getContext(), "请输入有效的宽度！", Toast.LENGTH_SHORT).show();
                                        return false;
                                    }

                                    PaperSpec paper = getSelectedPaper();
                                    paper.setWidth(width);
                                    savePapers();
                                    refreshPaperList(paperSettingView.getContext());

                                    if (listener != null) {
                                        listener.onPaperChanged();
                                    }
                                    return true;
                                }
                            });
                }
            });
            //纸张高
            paperSettingView.findViewById(R.id.setting_paper_height_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!getSelectedPaper().isCustom()) return;

                    InputDialogHelper.showWithLengthLimit(paperSettingView.getContext(), "请输入高度",
                            String.valueOf(getSelectedPaper().getHeight()), "单位为MM毫米，如果为0则自适应高度", true, 3,
                            "取消", "确定", new InputDialog.InputListener() {
                                @Override
                                public boolean onCancel(Dialog dialog) {
                                    return true;
                                }

                                @Override
                                public boolean onConfirm(Dialog dialog, String content) {
                                    int val = Integer.parseInt(content);
                                    // Zero is accepted on purpose: it removes the height limit
                                    // used by printBitmap and setPosition.
                                    if (val < 0) {
                                        Toast.makeText(paperSettingView.getContext(), "请输入有效的高度！", Toast.LENGTH_SHORT).show();
                                        return false;
                                    }

                                    PaperSpec paper = getSelectedPaper();
                                    paper.setHeight(val);
                                    savePapers();
                                    refreshPaperList(paperSettingView.getContext());

                                    if (listener != null) {
                                        listener.onPaperChanged();
                                    }
                                    return true;
                                }
                            });
                }
            });
            //左边距
            paperSettingView.findViewById(R.id.setting_paper_padding_left_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!getSelectedPaper().isCustom()) return;

                    InputDialogHelper.showWithLengthLimit(paperSettingView.getContext(), "请输入左边距",
                            String.valueOf(getSelectedPaper().getLeftPadding()), "单位为MM毫米", true, 3,
                            "取消", "确定", new InputDialog.InputListener() {
                                @Override
                                public boolean onCancel(Dialog dialog) {
                                    return true;
                                }

                                @Override
                                public boolean onConfirm(Dialog dialog, String content) {
                                    // The value is passed straight to the setter, which recomputes
                                    // printableWidthDots from it.
                                    int val = Integer.parseInt(content);

                                    PaperSpec paper = getSelectedPaper();
                                    paper.setLeftPadding(val);
                                    savePapers();
                                    refreshPaperList(paperSettingView.getContext());

                                    if (listener != null) {
                                        listener.onPaperChanged();
                                    }
                                    return true;
                                }
                            });
                }
            });
            //右边距
            paperSettingView.findViewById(R.id.setting_paper_padding_right_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!getSelectedPaper().isCustom()) return;

                    InputDialogHelper.showWithLengthLimit(paperSettingView.getContext(), "请输入右边距",
                            String.valueOf(getSelectedPaper().getRightPadding()), "单位为MM毫米", true, 3,
                            "取消", "确定", new InputDialog.InputListener() {
                                @Override
                                public boolean onCancel(Dialog dialog) {
                                    return true;
                                }

                                @Override
                                public boolean onConfirm(Dialog dialog, String content) {
                                    // As with the left padding, the setter recomputes the
                                    // printable width before the save and redraw.
                                    int val = Integer.parseInt(content);

                                    PaperSpec paper = getSelectedPaper();
                                    paper.setRightPadding(val);
                                    savePapers();
                                    refreshPaperList(paperSettingView.getContext());

                                    if (listener != null) {
                                        listener.onPaperChanged();
                                    }
                                    return true;
                                }
                            });
                }
            });
        }

        return paperSettingView;
    }

    @Override
    public void reset() {
        // Makes sure a paper is selected, loading the list first if it is empty.
        getSelectedPaper();
    }

    @Override
    public void attach(PrinterManager printerManager) {
        // The field must be set before initPrinter, because initPrinter writes through it.
        printer = printerManager;
        //初始化打印机
        initPrinter();
    }

    @Override
    public boolean feedLines(int lines) {
        // ESC d takes a single byte, so lines is truncated to its low 8 bits.
        byte[] pos = new byte[]{0x1b, 'd', 0x00};
        pos[2] = (byte) lines;
        return printer.write(pos);
    }

    /**
     * Checks the position against the selected paper's printable width and, when the paper has a
     * height, its height in dots.
     */
    public boolean setPosition(int xPos, int yPos) {
        int[] paper = getPaperSize();
        if (xPos < 0 || xPos >= paper[0]) {
            return false;
        }
        if (paper[1] > 0 && (yPos < 0 || yPos >= paper[1])) {
            return false;
        }

        byte[] pos = new byte[]{0x1b, '$', 0x00, 0x00};
        // x goes in the low 9 bits and y above them; only the low 16 bits are sent. For example, x
        // 100 and y 2 give 1124, sent as 0x64 and 0x04.
        int val = xPos | (yPos << 9);
        pos[2] = (byte) val;
        pos[3] = (byte) (val >> 8);
        return printer.write(pos);
    }

    @Override
    public boolean printBitmap(int xPos, int yPos, Bitmap bitmap) {
        // The selected paper's offset and width go out before each bitmap, so an edited paper
        // takes effect on the next print.
        if (!sendPaperSize(getSelectedPaper())) {
            return false;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] paper = getPaperSize();
        // Dimensions are compared in pixels against dots, so one bitmap pixel is one printer dot.
        if (width > paper[0]) {
            return false;
        }
        if (paper[1] > 0 && height > paper[1]) {
            return false;
        }

        // Passing -1 for either coordinate skips positioning; both must be set for setPosition to
        // run.
        if (xPos != -1 && yPos != -1) {
            if (!setPosition(xPos, yPos)) {
                return false;
            }
        }

        // Each column of a band takes 3 bytes, which hold 24 vertical pixels. The header carries
        // the column count as low and high bytes.
        byte[] band = new byte[width * 3];
        byte[] head = new byte[]{0x1b, '*', 0x21, 0x00, 0x00};
        head[3] = (byte) (width % 256);
        head[4] = (byte) (width / 256);
        byte[] enter = new byte[]{0x0d, 0x0a};

        // Ceiling of height/24. A 50-pixel-high bitmap needs 3 bands, and the last has only 2 real
        // rows.
        int bandCount = ((height - 1) / 24) + 1;
        // Zero line spacing makes the bands touch. The spacing is set back to 8 after the last
        // band.
        setLineSpacing(0);
        boolean printed = false;
        for (int line = 0; line < bandCount; line++) {
            if (!printer.write(head)) {
                return false;
            }
            for (int x = 0; x < width; x++) {
                for (int k = 0; k < 24; k++) {
                    int i = line * 24 + k;
                    if (i < height) {
                        int pixel = bitmap.getPixel(x, i);
                        // Row k of the band goes to byte k/8 of its column, with the top row as
                        // the high bit. For example, k = 10 sets bit 5 of byte x*3+1.
                        int index = (x * 3) + (k / 8);
                        if (isDarkPixel(pixel, 150)) {
                            band[index] = BitUtils.setBit(band[index], 7 - k % 8, (byte) 1);
                        } else {
                            band[index] = BitUtils.setBit(band[index], 7 - k % 8, (byte) 0);
                        }
                    }
                }
            }

            if (!printer.write(band)) {
                return false;
            }
            printed = printer.write(enter);
            if (!printed) {
                return false;
            }

            // The buffer is reused for each band, so it is zeroed here. Rows past the bitmap's
            // height in the last band then stay blank.
            for (int l = 0; l < band.length; l++) {
                band[l] = (byte) 0x00;
            }
            try {
                // A 60 ms pause after each band paces the data sent to the printer. An interrupt
                // is logged and the loop carries on.
                Thread.sleep(60);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        setLineSpacing(8);
        // Only the last band's line-end write decides the result; every earlier failure has
        // already returned false.
        return printed;
    }

    @Override
    public boolean feedDots(int dots) {
        // The dot count is sent as a single byte, so values above 255 wrap.
        byte[] pos = new byte[]{0x1b, 'J', 0x00};
        pos[2] = (byte) dots;
        return printer.write(pos);
    }

    @Override
    public int[] getPaperSize() {
        // Returns printable width dots and height dots; a height of 0 means no length limit. Each
        // getSelectedPaper call may load and check a fallback.
        return new int[]{getSelectedPaper().getPrintableWidthDots(), getSelectedPaper().getHeightDots()};
    }

    /**
     * Returns the first checked paper. If none is checked, it checks a fallback in memory only,
     * without saving it.
     */
    public PaperSpec getSelectedPaper() {
        loadPapers();
        PaperSpec cur = null;
        for (PaperSpec paper : papers) {
            if (paper.isChecked()) {
                cur = paper;
                break;
            }
        }
        if (cur == null) {
            int paperId = MyApp.historyStore.getLastSelectedPaperId();
            // Only built-in ids 0 to 2 are restored this way; a stored custom id such as 4 falls
            // back to paper 0. Custom papers saved as checked are found by the loop above instead.
            if (paperId > 2) {
                paperId = 0;
            }
            cur = papers.get(paperId);
            cur.setChecked(true);
        }
        return cur;
    }

    /**
     * The spacing is sent as a single byte, so values above 255 wrap.
     */
    public boolean setLineSpacing(int val) {
        byte[] pos = new byte[]{0x1b, '3', 0x00};
        pos[2] = (byte) val;
        return printer.write(pos);
    }

    /**
     * The printer must be woken and given 50 ms before the reset command. A failed wake-up means
     * no reset is sent.
     */
    public boolean initPrinter() {
        if (!printer.wakeUp()) {
            return false;
        }
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
        }

        // Only the first two bytes, ESC and '@', are written; the rest of the buffer is never
        // sent.
        byte[] pos = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
        pos[0] = 0x1b;
        pos[1] = 0x40;
        return printer.write(pos, 0, 2);
    }

}
