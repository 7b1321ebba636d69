/*
 * Maps this app's data-binding layouts to their binding classes, so that a layout resource id or a
 * root-view tag string yields the matching ViewDataBinding instance. Each layout resource id is
 * first translated to a dense local constant from 1 to 27 through INTERNAL_LAYOUT_ID_LOOKUP. The
 * single-view getDataBinder then switches on that constant and checks the view's tag against the
 * one exact tag string that layout expects. getLayoutId runs the reverse direction, from tag
 * string to resource id, through the lazily built LayoutIdLookup table. collectDependencies lists
 * other mappers that can handle layouts this class does not know.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.AppBarMainBinding;
import app.ui.binding.BackgroundImageBinding;
import app.ui.binding.DeviceItemBinding;
import app.ui.binding.DevicesBinding;
import app.ui.binding.DialogAlertBinding;
import app.ui.binding.DialogConfirmBinding;
import app.ui.binding.DialogInputBinding;
import app.ui.binding.DonateBinding;
import app.ui.binding.EmptyBinding;
import app.ui.binding.EmptyDescBinding;
import app.ui.binding.FeedbackBinding;
import app.ui.binding.ImageOverlayBinding;
import app.ui.binding.ImageTextItemBinding;
import app.ui.binding.ItemBottomBtnBinding;
import app.ui.binding.ItemTextBinding;
import app.ui.binding.ItemTitleBinding;
import app.ui.binding.MainDrawerBinding;
import app.ui.binding.OperationPanelBinding;
import app.ui.binding.PaperItemBinding;
import app.ui.binding.PanelBinding;
import app.ui.binding.PrintDialogBinding;
import app.ui.binding.SettingBinding;
import app.ui.binding.TypesettingBinding;
import app.ui.binding.WebProgressBinding;
import app.ui.binding.WebViewBinding;
import app.ui.binding.WelcomeBinding;
import app.ui.binding.WriteDialogBinding;

import cn.torvorio.btprinter.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adding a layout means touching four places that must stay in step: a new constant, its entry in
 * the static block, a case in the single-view getDataBinder, and its tag entry in LayoutIdLookup.
 * Skipping any one of them makes that layout resolve to null or 0.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

	/**
	 * The local ids run densely from 1 upward and never use 0, because SparseIntArray.get returns
	 * 0 for a missing key and getDataBinder treats 0 as "not one of this mapper's layouts".
	 */
	private static final int LAYOUT_ACTIVITYDONATE = 1;

	private static final int LAYOUT_ACTIVITYINDEX = 2;

	private static final int LAYOUT_ACTIVITYINDEXFRAGMENTDEVICE = 3;

	private static final int LAYOUT_ACTIVITYINDEXFRAGMENTDEVICEITEM = 4;

	private static final int LAYOUT_ACTIVITYINDEXFRAGMENTGUIDE = 5;

	private static final int LAYOUT_ACTIVITYINDEXFRAGMENTTYPESETTING = 6;

	private static final int LAYOUT_ACTIVITYINDEXFRAGMENTTYPESETTINGPROPERTYITEM = 7;

	private static final int LAYOUT_ACTIVITYWEBVIEW = 8;

	private static final int LAYOUT_ACTIVITYWEBVIEWFRAGMENT = 9;

	private static final int LAYOUT_ACTIVITYWELCOME = 10;

	private static final int LAYOUT_ACTIVITYWELCOMEFRAGMENTA = 11;

	private static final int LAYOUT_ACTIVITYWELCOMEFRAGMENTB = 12;

	private static final int LAYOUT_ACTIVITYWELCOMEFRAGMENTC = 13;

	private static final int LAYOUT_APPBARMAIN = 14;

	private static final int LAYOUT_DIALOGALERT = 15;

	private static final int LAYOUT_DIALOGFEEDBACK = 16;

	private static final int LAYOUT_DIALOGINPUT = 17;

	private static final int LAYOUT_DIALOGPAPERTYPE = 18;

	private static final int LAYOUT_DIALOGPAPERTYPEITEM = 19;

	private static final int LAYOUT_DIALOGPRINT = 20;

	private static final int LAYOUT_DIALOGWRITE = 21;

	private static final int LAYOUT_LAYOUTPRINTERPROVIDERSP1201SETTING = 22;

	private static final int LAYOUT_LAYOUTPRINTERPROVIDERSP1201SETTINGPAPERITEM = 23;

	private static final int LAYOUT_WIDGETMAINOBJECTPANEL = 24;

	private static final int LAYOUT_WIDGETMAINOBJECTPANELEMPTY = 25;

	private static final int LAYOUT_WIDGETMAINOBJECTPANELINSERTITEM = 26;

	private static final int LAYOUT_WIDGETMAINOBJECTPANELOPERATION = 27;

	/**
	 * Translates R.layout ids, which are large and scattered, into the small constants the switch
	 * uses. The capacity of 27 matches the 27 entries put below, so the array does not need to
	 * grow while the class loads.
	 */
	private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(27);

	static {
		// Filled once, when the class is initialised. After that it is only read, so every lookup
		// sees the complete table.
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_donate, LAYOUT_ACTIVITYDONATE);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_index, LAYOUT_ACTIVITYINDEX);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_index_fragment_device, LAYOUT_ACTIVITYINDEXFRAGMENTDEVICE);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_index_fragment_device_item, LAYOUT_ACTIVITYINDEXFRAGMENTDEVICEITEM);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_index_fragment_guide, LAYOUT_ACTIVITYINDEXFRAGMENTGUIDE);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_index_fragment_typesetting, LAYOUT_ACTIVITYINDEXFRAGMENTTYPESETTING);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_index_fragment_typesetting_property_item, LAYOUT_ACTIVITYINDEXFRAGMENTTYPESETTINGPROPERTYITEM);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_webview, LAYOUT_ACTIVITYWEBVIEW);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_webview_fragment, LAYOUT_ACTIVITYWEBVIEWFRAGMENT);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_welcome, LAYOUT_ACTIVITYWELCOME);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_welcome_fragment_a, LAYOUT_ACTIVITYWELCOMEFRAGMENTA);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_welcome_fragment_b, LAYOUT_ACTIVITYWELCOMEFRAGMENTB);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_welcome_fragment_c, LAYOUT_ACTIVITYWELCOMEFRAGMENTC);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_bar_main, LAYOUT_APPBARMAIN);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_alert, LAYOUT_DIALOGALERT);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_feedback, LAYOUT_DIALOGFEEDBACK);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_input, LAYOUT_DIALOGINPUT);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_paper_type, LAYOUT_DIALOGPAPERTYPE);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_paper_type_item, LAYOUT_DIALOGPAPERTYPEITEM);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_print, LAYOUT_DIALOGPRINT);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_write, LAYOUT_DIALOGWRITE);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_printer_provider_sp1201_setting, LAYOUT_LAYOUTPRINTERPROVIDERSP1201SETTING);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_printer_provider_sp1201_setting_paper_item, LAYOUT_LAYOUTPRINTERPROVIDERSP1201SETTINGPAPERITEM);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_main_object_panel, LAYOUT_WIDGETMAINOBJECTPANEL);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_main_object_panel_empty, LAYOUT_WIDGETMAINOBJECTPANELEMPTY);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_main_object_panel_insert_item, LAYOUT_WIDGETMAINOBJECTPANELINSERTITEM);
		INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_main_object_panel_operation, LAYOUT_WIDGETMAINOBJECTPANELOPERATION);
	}

	/**
	 * Returns the R.layout id whose root-view tag equals the given string, or 0 when the tag is
	 * null or not one of this mapper's 27 tags. For example, "layout/dialog_print_0" gives
	 * R.layout.dialog_print.
	 */
	@Override
	public int getLayoutId(String tag) {
		// The null check comes before the map lookup, so a null tag returns 0 without touching the
		// table.
		if (tag == null) {
			return 0;
		}
		// The first access to LayoutIdLookup loads that nested class and builds the tag table.
		// Until then no table exists, so its cost is paid only when a tag lookup is actually
		// needed.
		Integer tmpVal = LayoutIdLookup.tagToLayoutId.get(tag);
		// A missing key gives a null Integer. Unboxing it directly would throw
		// NullPointerException, so the method maps it to 0 instead.
		return tmpVal == null ? 0 : tmpVal;
	}

	/**
	 * Builds the binding for a single root view. The result is null when layoutId is not one of
	 * this mapper's layouts. It throws RuntimeException when the view has no tag, and
	 * IllegalArgumentException when the tag is not the exact string expected for that layout.
	 */
	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
		// Example: R.layout.dialog_print gives 20 (LAYOUT_DIALOGPRINT), while any id missing from
		// the table gives 0.
		int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
		// A result of 0 skips everything below and falls through to the final null return, so
		// unknown layouts are rejected without reading the view's tag.
		if(localizedLayoutId > 0) {
			// The tag is read only for known layouts, and a missing tag is an error rather than a
			// null result, because a known layout whose root view has no tag cannot be matched to
			// a binding.
			final Object tag = view.getTag();
			if(tag == null) {
				throw new RuntimeException("view must have a tag");
			}
			// Each case accepts exactly one tag string, ending in "_0", and builds one binding
			// class from the component and the view. Any other tag, including the tag of a
			// different known layout, throws instead of returning a binding.
			switch(localizedLayoutId) {
				// Example: layoutId R.layout.activity_donate maps to 1, and a view tagged
				// "layout/activity_donate_0" yields a new DonateBinding. The same view tagged
				// "layout/dialog_alert_0" reaches the throw below instead.
				case  LAYOUT_ACTIVITYDONATE: {
					if ("layout/activity_donate_0".equals(tag)) {
						return new DonateBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for activity_donate is invalid. Received: " + tag);
				}
				// The binding class chosen for a layout does not follow the layout's name; here
				// activity_index produces a MainDrawerBinding. Change the class in a case only
				// together with whatever code expects that type back.
				case  LAYOUT_ACTIVITYINDEX: {
					if ("layout/activity_index_0".equals(tag)) {
						return new MainDrawerBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for activity_index is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYINDEXFRAGMENTDEVICE: {
					if ("layout/activity_index_fragment_device_0".equals(tag)) {
						return new DevicesBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for activity_index_fragment_device is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYINDEXFRAGMENTDEVICEITEM: {
					if ("layout/activity_index_fragment_device_item_0".equals(tag)) {
						return new DeviceItemBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for activity_index_fragment_device_item is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYINDEXFRAGMENTGUIDE: {
					if ("layout/activity_index_fragment_guide_0".equals(tag)) {
						return new EmptyBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for activity_index_fragment_guide is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYINDEXFRAGMENTTYPESETTING: {
					if ("layout/activity_index_fragment_typesetting_0".equals(tag)) {
						return new TypesettingBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for activity_index_fragment_typesetting is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYINDEXFRAGMENTTYPESETTINGPROPERTYITEM: {
					if ("layout/activity_index_fragment_typesetting_property_item_0".equals(tag)) {
						return new ImageTextItemBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for activity_index_fragment_typesetting_property_item is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYWEBVIEW: {
					if ("layout/activity_webview_0".equals(tag)) {
						return new WebProgressBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYWEBVIEWFRAGMENT: {
					if ("layout/activity_webview_fragment_0".equals(tag)) {
						return new WebViewBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for activity_webview_fragment is invalid. Received: " + tag);
				}
				// The welcome screen and its three fragments (a, b, c) each map to a separate
				// binding class. Each accepts only its own tag.
				case  LAYOUT_ACTIVITYWELCOME: {
					if ("layout/activity_welcome_0".equals(tag)) {
						return new WelcomeBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYWELCOMEFRAGMENTA: {
					if ("layout/activity_welcome_fragment_a_0".equals(tag)) {
						return new BackgroundImageBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for activity_welcome_fragment_a is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYWELCOMEFRAGMENTB: {
					if ("layout/activity_welcome_fragment_b_0".equals(tag)) {
						return new ImageOverlayBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for activity_welcome_fragment_b is invalid. Received: " + tag);
				}
				case  LAYOUT_ACTIVITYWELCOMEFRAGMENTC: {
					if ("layout/activity_welcome_fragment_c_0".equals(tag)) {
						return new ItemBottomBtnBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for activity_welcome_fragment_c is invalid. Received: " + tag);
				}
				case  LAYOUT_APPBARMAIN: {
					if ("layout/app_bar_main_0".equals(tag)) {
						return new AppBarMainBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for app_bar_main is invalid. Received: " + tag);
				}
				case  LAYOUT_DIALOGALERT: {
					if ("layout/dialog_alert_0".equals(tag)) {
						return new DialogAlertBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for dialog_alert is invalid. Received: " + tag);
				}
				case  LAYOUT_DIALOGFEEDBACK: {
					if ("layout/dialog_feedback_0".equals(tag)) {
						return new FeedbackBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for dialog_feedback is invalid. Received: " + tag);
				}
				case  LAYOUT_DIALOGINPUT: {
					if ("layout/dialog_input_0".equals(tag)) {
						return new DialogInputBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for dialog_input is invalid. Received: " + tag);
				}
				// dialog_paper_type produces a DialogConfirmBinding, and its row layout,
				// dialog_paper_type_item, produces a PaperItemBinding.
				case  LAYOUT_DIALOGPAPERTYPE: {
					if ("layout/dialog_paper_type_0".equals(tag)) {
						return new DialogConfirmBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for dialog_paper_type is invalid. Received: " + tag);
				}
				case  LAYOUT_DIALOGPAPERTYPEITEM: {
					if ("layout/dialog_paper_type_item_0".equals(tag)) {
						return new PaperItemBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for dialog_paper_type_item is invalid. Received: " + tag);
				}
				case  LAYOUT_DIALOGPRINT: {
					if ("layout/dialog_print_0".equals(tag)) {
						return new PrintDialogBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for dialog_print is invalid. Received: " + tag);
				}
				case  LAYOUT_DIALOGWRITE: {
					if ("layout/dialog_write_0".equals(tag)) {
						return new WriteDialogBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for dialog_write is invalid. Received: " + tag);
				}
				// The printer-provider setting layout and its paper-item row follow the same
				// pattern as the other cases. Each accepts only its own tag with the "_0" suffix.
				case  LAYOUT_LAYOUTPRINTERPROVIDERSP1201SETTING: {
					if ("layout/layout_printer_provider_sp1201_setting_0".equals(tag)) {
						return new SettingBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for layout_printer_provider_sp1201_setting is invalid. Received: " + tag);
				}
				case  LAYOUT_LAYOUTPRINTERPROVIDERSP1201SETTINGPAPERITEM: {
					if ("layout/layout_printer_provider_sp1201_setting_paper_item_0".equals(tag)) {
						return new ItemTitleBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for layout_printer_provider_sp1201_setting_paper_item is invalid. Received: " + tag);
				}
				// The four widget_main_object_panel layouts are the panel itself and its empty,
				// insert-item and operation variants. Each has its own binding class.
				case  LAYOUT_WIDGETMAINOBJECTPANEL: {
					if ("layout/widget_main_object_panel_0".equals(tag)) {
						return new PanelBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for widget_main_object_panel is invalid. Received: " + tag);
				}
				case  LAYOUT_WIDGETMAINOBJECTPANELEMPTY: {
					if ("layout/widget_main_object_panel_empty_0".equals(tag)) {
						return new EmptyDescBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for widget_main_object_panel_empty is invalid. Received: " + tag);
				}
				case  LAYOUT_WIDGETMAINOBJECTPANELINSERTITEM: {
					if ("layout/widget_main_object_panel_insert_item_0".equals(tag)) {
						return new ItemTextBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for widget_main_object_panel_insert_item is invalid. Received: " + tag);
				}
				case  LAYOUT_WIDGETMAINOBJECTPANELOPERATION: {
					if ("layout/widget_main_object_panel_operation_0".equals(tag)) {
						return new OperationPanelBinding(bindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for widget_main_object_panel_operation is invalid. Received: " + tag);
				}
			}
		}
		// This is reached only when the switch has no case for a positive local id. Every constant
		// from 1 to 27 has a case, so here it is reached only for unknown layouts.
		return null;
	}

	/**
	 * Handles layouts inflated into several root views. None of this mapper's layouts gets a
	 * binding here: the method returns null, or throws when a known layout's first view has no
	 * tag.
	 */
	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
		// A null or empty array returns null before views[0] is read, which prevents an index or
		// null-pointer failure.
		if(views == null || views.length == 0) {
			return null;
		}
		// The same resource-to-local translation as the single-view overload. An unknown layout
		// gives 0 and skips the tag check.
		int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
		if(localizedLayoutId > 0) {
			// Only the first view's tag is checked. The other views in the array are never
			// examined.
			final Object tag = views[0].getTag();
			if(tag == null) {
				throw new RuntimeException("view must have a tag");
			}
		}
		// Known layouts with a tagged first view still end here, because there is no switch that
		// constructs a multi-view binding.
		return null;
	}

	/**
	 * Returns the other mappers the data binding library may also consult, so layouts and binding
	 * classes outside this class can still be resolved. Each call builds a new list holding three
	 * new mapper instances.
	 */
	@Override
	public List<DataBinderMapper> collectDependencies() {
		// The capacity of 3 matches the three mappers added below.
		List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
		// This is the base-adapters mapper shipped with the androidx data binding library. The
		// next two entries are the app's own mappers in other packages.
		result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
		result.add(new app.binding.DemoDataBinderMapper());
		result.add(new app.databinding2.DataBindingMapper());
		return result;
	}

	/**
	 * A nested holder class, so that the 27-entry HashMap is built only when getLayoutId first
	 * reads it, not when DataBinderMapperImpl itself loads.
	 */
	private static class LayoutIdLookup {

		/**
		 * Keys are the exact root-view tag strings that the single-view getDataBinder compares
		 * against, and values are R.layout ids. Each tag here must equal the string in the
		 * matching switch case, or getLayoutId and getDataBinder would disagree about that layout.
		 */
		static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(27);

		static {
			// The order of these puts does not matter for lookups. All 27 tag strings are
			// distinct, so no entry overwrites another.
			tagToLayoutId.put("layout/activity_donate_0", R.layout.activity_donate);
			tagToLayoutId.put("layout/activity_index_0", R.layout.activity_index);
			tagToLayoutId.put("layout/activity_index_fragment_device_0", R.layout.activity_index_fragment_device);
			tagToLayoutId.put("layout/activity_index_fragment_device_item_0", R.layout.activity_index_fragment_device_item);
			tagToLayoutId.put("layout/activity_index_fragment_guide_0", R.layout.activity_index_fragment_guide);
			tagToLayoutId.put("layout/activity_index_fragment_typesetting_0", R.layout.activity_index_fragment_typesetting);
			tagToLayoutId.put("layout/activity_index_fragment_typesetting_property_item_0", R.layout.activity_index_fragment_typesetting_property_item);
			tagToLayoutId.put("layout/activity_webview_0", R.layout.activity_webview);
			tagToLayoutId.put("layout/activity_webview_fragment_0", R.layout.activity_webview_fragment);
			tagToLayoutId.put("layout/activity_welcome_0", R.layout.activity_welcome);
			tagToLayoutId.put("layout/activity_welcome_fragment_a_0", R.layout.activity_welcome_fragment_a);
			tagToLayoutId.put("layout/activity_welcome_fragment_b_0", R.layout.activity_welcome_fragment_b);
			tagToLayoutId.put("layout/activity_welcome_fragment_c_0", R.layout.activity_welcome_fragment_c);
			tagToLayoutId.put("layout/app_bar_main_0", R.layout.app_bar_main);
			tagToLayoutId.put("layout/dialog_alert_0", R.layout.dialog_alert);
			tagToLayoutId.put("layout/dialog_feedback_0", R.layout.dialog_feedback);
			tagToLayoutId.put("layout/dialog_input_0", R.layout.dialog_input);
			tagToLayoutId.put("layout/dialog_paper_type_0", R.layout.dialog_paper_type);
			tagToLayoutId.put("layout/dialog_paper_type_item_0", R.layout.dialog_paper_type_item);
			tagToLayoutId.put("layout/dialog_print_0", R.layout.dialog_print);
			tagToLayoutId.put("layout/dialog_write_0", R.layout.dialog_write);
			tagToLayoutId.put("layout/layout_printer_provider_sp1201_setting_0", R.layout.layout_printer_provider_sp1201_setting);
			tagToLayoutId.put("layout/layout_printer_provider_sp1201_setting_paper_item_0", R.layout.layout_printer_provider_sp1201_setting_paper_item);
			tagToLayoutId.put("layout/widget_main_object_panel_0", R.layout.widget_main_object_panel);
			tagToLayoutId.put("layout/widget_main_object_panel_empty_0", R.layout.widget_main_object_panel_empty);
			tagToLayoutId.put("layout/widget_main_object_panel_insert_item_0", R.layout.widget_main_object_panel_insert_item);
			tagToLayoutId.put("layout/widget_main_object_panel_operation_0", R.layout.widget_main_object_panel_operation);
		}
	}
}
