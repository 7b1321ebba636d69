/*
 * Builds a panel with a row of action buttons, a collapsible body and four vertical tabs whose
 * content is swapped into a single container. The actions and tab content come from a
 * PanelListener passed in through setItems, together with the list of insertable items; until then
 * the buttons do nothing and tabs 1 to 3 show a placeholder. showTab is the one place where
 * content changes: it repaints the tab colours, empties the container and adds either the item
 * grid, the listener's property, operation or setting view, or the shared empty view. The tab
 * order set in onFinishInflate must match the index order 0 to 3 in showTab's switch.
 */
package cn.torvorio.btprinter.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ItemBaseImageBinding;
import app.ui.recycler.BaseRecyclerAdapter;
import app.ui.recycler.BindingViewHolder;

import cn.torvorio.btprinter.R;

import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.widget.QTabView;
import q.rorbin.verticaltablayout.widget.TabView;

public class MainObjectPanel extends LinearLayout {

    private ImageButton printButton;
    private ImageButton forwardButton;
    private ImageButton clearButton;
    private ImageButton deleteButton;
    private ImageButton lockButton;
    private ImageButton copyButton;
    private ImageButton showButton;
    private View bodyView;
    private VerticalTabLayout tabLayout;
    private LinearLayout containerLayout;
    private View emptyView;

    /**
     * Set only through setItems; null means not initialised, and every button, tab and item click
     * checks for it.
     */
    private PanelListener listener = null;
    private List<MenuItem2> items = null;
    /**
     * The adapter and the RecyclerView are built the first time tab 0 is shown and are reused
     * after that.
     */
    private ItemAdapter adapter = null;
    private RecyclerView recyclerView = null;

    public MainObjectPanel(Context context) {
        super(context);
        initViews(context);
    }

    public MainObjectPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MainObjectPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * When the index differs from the current selection, this only asks the tab layout to select
     * it and returns; the rest runs once the index matches the selection, as when the listener
     * registered in onFinishInflate passes it in.
     */
    private void showTab(int index) {
        if (tabLayout.getSelectedTabPosition() != index) {
            tabLayout.setTabSelected(index);
            return;
        }

        // Each tab is repainted: the chosen one gets the #EDEDED background and blue title, and
        // the others get #FFFFFF and gray.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            FrameLayout frameLayout = tabLayout.getTabAt(i);

            if (i == index) {
                frameLayout.setBackgroundColor(Color.parseColor("#EDEDED"));
                tabLayout.getTabAt(i).getTitleView().setTextColor(Color.BLUE);
            } else {
                frameLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tabLayout.getTabAt(i).getTitleView().setTextColor(Color.GRAY);
            }

        }

        // The container holds one view at a time, so it is emptied before each case adds its
        // content.
        containerLayout.removeAllViews();

        switch (index) {
            case 0: {
                // 插入
                if (adapter == null) {
                    adapter = new ItemAdapter(getContext(), items);
                    recyclerView = new RecyclerView(getContext());
                    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
                    layoutManager.setOrientation(RecyclerView.VERTICAL);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                }

                containerLayout.addView(recyclerView);
            }
            break;
            case 1: {
                // 属性
                if (this.listener == null) {
                    ((TextView) emptyView.findViewById(R.id.empty_desc_tv)).setText("请先初始化");
                    containerLayout.addView(emptyView);
                } else {
                    View propertyView = this.listener.getPropertyView(this.containerLayout);

                    if (propertyView != null) {
                        // A View can have only one parent and addView throws if it already has
                        // one, so a view the listener hands back again is first detached from its
                        // old container.
                        if (propertyView.getParent() != null) {
                            ((ViewGroup) propertyView.getParent()).removeView(propertyView);
                        }
                    }

                    if (propertyView != null) {
                        containerLayout.addView(propertyView);
                    } else {
                        ((TextView) emptyView.findViewById(R.id.empty_desc_tv)).setText("请先选择目标对象");
                        containerLayout.addView(emptyView);
                    }
                }
            }
            break;
            case 2: {
                // 操作
                if (this.listener == null) {
                    ((TextView) emptyView.findViewById(R.id.empty_desc_tv)).setText("请先初始化");
                    containerLayout.addView(emptyView);
                } else {
                    // Follows the same steps as the property tab, using the listener's operation
                    // view.
                    View operationView = this.listener.getOperationView(this.containerLayout);

                    if (operationView != null) {
                        if (operationView.getParent() != null) {
                            ((ViewGroup) operationView.getParent()).removeView(operationView);
                        }
                    }

                    if (operationView != null) {
                        containerLayout.addView(operationView);
                    } else {
                        ((TextView) emptyView.findViewById(R.id.empty_desc_tv)).setText("请先选择目标对象");
                        containerLayout.addView(emptyView);
                    }
                }
            }
            break;
            case 3: {
                // 设置
                if (this.listener == null) {
                    ((TextView) emptyView.findViewById(R.id.empty_desc_tv)).setText("请先初始化");
                    containerLayout.addView(emptyView);
                } else {
                    // The settings tab follows the same steps, with its own message when the
                    // listener returns null.
                    View settingView = this.listener.getSettingView(this.containerLayout);

                    if (settingView != null) {
                        if (settingView.getParent() != null) {
                            ((ViewGroup) settingView.getParent()).removeView(settingView);
                        }
                    }

                    if (settingView != null) {
                        containerLayout.addView(settingView);
                    } else {
                        ((TextView) emptyView.findViewById(R.id.empty_desc_tv)).setText("暂无设置内容");
                        containerLayout.addView(emptyView);
                    }
                }
            }
            break;
            default:
        }
    }

    private void initViews(Context context) {
        // The panel's own layout is attached to this; emptyView is inflated against this to get
        // its layout params but stays detached until showTab adds it.
        LayoutInflater.from(context).inflate(R.layout.widget_main_object_panel, this, true);
        emptyView = LayoutInflater.from(context).inflate(R.layout.widget_main_object_panel_empty, this, false);
    }

    /**
     * Rebuilds the content of the selected tab, so the listener is asked again for its view.
     */
    public void refreshTab() {
        showTab(tabLayout.getSelectedTabPosition());
    }

    /**
     * The tab currently shown is not rebuilt here; refreshTab does that.
     */
    public void setItems(List<MenuItem2> items, PanelListener listener) {
        this.items = items;
        this.listener = listener;


        // There is no adapter before tab 0 has been shown; in that case showTab builds it with
        // this list.
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    /**
     * Same effect as refreshTab, as is resetTab below.
     */
    public void reloadTab() {
        refreshTab();
    }

    /**
     * Goes through showTab's selection check, so the property tab ends up both selected and
     * filled.
     */
    public void showPropertyTab() {
        showTab(1);
    }

    public void resetTab() {
        refreshTab();
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the constructor's initViews, so the children inflated there can be found by
        // id.
        super.onFinishInflate();

        printButton = (ImageButton) findViewById(R.id.panel_print_ib);
        forwardButton = (ImageButton) findViewById(R.id.panel_forward_ib);
        clearButton = (ImageButton) findViewById(R.id.panel_clear_ib);
        deleteButton = (ImageButton) findViewById(R.id.panel_delete_ib);
        lockButton = (ImageButton) findViewById(R.id.panel_lock_ib);
        copyButton = (ImageButton) findViewById(R.id.panel_copy_ib);
        showButton = (ImageButton) findViewById(R.id.panel_show_ib);
        bodyView = findViewById(R.id.panel_body_ll);
        tabLayout = (VerticalTabLayout) findViewById(R.id.panel_vertical_tab_layout);
        containerLayout = (LinearLayout) findViewById(R.id.panel_container_ll);

        // Each action button forwards to the listener and is ignored while no listener is set.
        printButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.print();
                }
            }
        });

        forwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.moveForward();
                }
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.clear();
                }
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.delete();
                }
            }
        });

        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.lock();
                }
            }
        });

        copyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.copy();
                }
            }
        });

        showButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow button toggles the body between VISIBLE and GONE and swaps its icon to
                // match; GONE also frees the body's space in the layout.
                if (bodyView.getVisibility() == View.VISIBLE) {
                    bodyView.setVisibility(View.GONE);
                    showButton.setImageResource(R.mipmap.ic_arrow_up);
                } else {
                    bodyView.setVisibility(View.VISIBLE);
                    showButton.setImageResource(R.mipmap.ic_arrow_down);
                }
            }
        });

        // Tabs are added in index order 0 to 3 (插入, 属性, 操作, 设置), which is the order showTab's
        // switch relies on.
        QTabView insertTab = new QTabView(getContext());
        ITabView.TabTitle.Builder insertTitle = new ITabView.TabTitle.Builder();
        insertTitle.setContent("插入");
        insertTitle.setTextColor(Color.BLUE, Color.GRAY);
        tabLayout.addTab(insertTab.setTitle(insertTitle.build()));
        QTabView propertyTab = new QTabView(getContext());
        ITabView.TabTitle.Builder propertyTitle = new ITabView.TabTitle.Builder();
        propertyTitle.setContent("属性");
        propertyTitle.setTextColor(Color.BLUE, Color.GRAY);
        tabLayout.addTab(propertyTab.setTitle(propertyTitle.build()));
        QTabView operationTab = new QTabView(getContext());
        ITabView.TabTitle.Builder operationTitle = new ITabView.TabTitle.Builder();
        operationTitle.setContent("操作");
        operationTitle.setTextColor(Color.BLUE, Color.GRAY);
        tabLayout.addTab(operationTab.setTitle(operationTitle.build()));
        QTabView settingTab = new QTabView(getContext());
        ITabView.TabTitle.Builder settingTitle = new ITabView.TabTitle.Builder();
        settingTitle.setContent("设置");
        settingTitle.setTextColor(Color.BLUE, Color.GRAY);
        tabLayout.addTab(settingTab.setTitle(settingTitle.build()));

        tabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            // Tapping the tab that is already selected doesn't rebuild the content.
            @Override
            public void onTabReselected(TabView tab, int position) {

            }

            @Override
            public void onTabSelected(TabView tab, int position) {
                showTab(position);
            }
        });

        // Opens on the insert tab, which also builds the item grid.
        showTab(0);
    }

    /**
     * One entry of the insert grid; an iconRes of 0 marks an empty cell that shows nothing and
     * ignores clicks, while any other entry is handed back whole to the listener on click.
     */
    public static class MenuItem2 {
        private String name;
        private int iconRes;
        private Class targetClass;

        public MenuItem2(String name, int iconRes, Class targetClass) {
            this.name = name;
            this.iconRes = iconRes;
            this.targetClass = targetClass;
        }

        public Class getTargetClass() {
            return targetClass;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Supplies the panel's content and handles its actions; a view getter may return null, which
     * shows the placeholder, and any returned view is detached from its old parent before it is
     * added.
     */
    public interface PanelListener {
        void onItemSelected(MenuItem2 item);

        View getOperationView(ViewGroup parent); // 操作

        View getPropertyView(ViewGroup parent); // 属性

        View getSettingView(ViewGroup parent); // 设置

        void clear(); // 清空

        void lock(); // 锁定

        void copy(); // 复制

        void print(); // 打印

        void delete(); // 删除

        void moveForward(); // 前移
    }

    /**
     * An inner class rather than a static one, so item clicks can reach the panel's current
     * listener.
     */
    private class ItemAdapter extends BaseRecyclerAdapter<MenuItem2> {

        public ItemAdapter(Context context, List<MenuItem2> items) {
            super(context, items);
        }


        @Override
        public void bindItem(BindingViewHolder holder, MenuItem2 item, int position, int type) {
            // Holders are recycled, so both branches set the image visibility, the text and the
            // click listener; a click listener from a filled cell can't stay on a blank one.
            ItemAdapter.ItemViewHolder itemHolder = (ItemAdapter.ItemViewHolder) holder;

            if (item.getIconRes() == 0) {
                itemHolder.getBinding().imageView.setVisibility(View.INVISIBLE);
                itemHolder.getBinding().titleView.setText("");
                itemHolder.itemView.setOnClickListener(null);
            } else {
                itemHolder.getBinding().imageView.setImageResource(item.getIconRes());
                itemHolder.getBinding().imageView.setVisibility(View.VISIBLE);
                itemHolder.getBinding().titleView.setText(item.getName());
                itemHolder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The listener is read at click time, so one set by setItems after
                            // binding still receives the event.
                            listener.onItemSelected(item);
                        }
                    }
                });
            }
        }

        @Override
        public BindingViewHolder createItemView(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the XML root's layout params are dropped and the
            // RecyclerView supplies default ones.
            return new ItemViewHolder(parent, LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_main_object_panel_insert_item, null, false));
        }

        /**
         * Holds the binding that bindItem uses to reach imageView and titleView.
         */
        public class ItemViewHolder extends BindingViewHolder<ItemBaseImageBinding> {

            public ItemViewHolder(ViewGroup parent, View view) {
                super(parent, view);
            }
        }
    }
}
