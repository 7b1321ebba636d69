package cn.torvorio.btprinter;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import cn.torvorio.btprinter.ui.view.MyDrawPanel;
import cn.torvorio.btprinter.ui.view.ScaleView;
import cn.torvorio.btprinter.ui.view.property.AbstractSticker;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class EditorCanvasTest {
	@Test
	public void explore() throws Exception {
		AppHost host = AppHost.startToIndex();
		NavigationView nav = host.current.findViewById(R.id.nav_view);
		ArrayList<View> found = new ArrayList<>();
		nav.findViewsWithText(found, "排版打印", View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		host.run(500);
		MyDrawPanel panel = host.current.findViewById(R.id.draw_panel);
		System.out.println("PANEL " + panel + " " + panel.getWidth() + "x" + panel.getHeight() + " shown " + panel.isShown());
		View mop = host.current.findViewById(R.id.main_object_panel);
		System.out.println("MOP " + mop.getWidth() + "x" + mop.getHeight() + " y " + mop.getTop());
		ScaleView top = host.current.findViewById(R.id.top_scale_view);
		java.lang.reflect.Field rf = ScaleView.class.getDeclaredField("rate"); rf.setAccessible(true);
		System.out.println("RATE " + rf.get(top) + " " + rf.get(host.current.findViewById(R.id.left_scale_view)));
		found.clear();
		mop.findViewsWithText(found, "文本", View.FIND_VIEWS_WITH_TEXT);
		System.out.println("CELLS " + found);
		((View) found.get(0).getParent()).performClick();
		host.run(300);
		java.lang.reflect.Field sf = MyDrawPanel.class.getDeclaredField("stickers"); sf.setAccessible(true);
		List<AbstractSticker> st = (List<AbstractSticker>) sf.get(panel);
		System.out.println("STICKERS " + st + " sel " + st.get(0).isSelected() + " rect " + st.get(0).getContentRect());
		st.get(0).getContentRect().setEmpty();
		panel.invalidate();
		host.run(300);
		System.out.println("AFTER DRAW rect " + st.get(0).getContentRect());
		host.screenshot(new java.io.File("/tmp/canvas/a.png"));
	}
}
