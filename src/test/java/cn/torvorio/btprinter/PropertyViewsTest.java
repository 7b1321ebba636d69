package cn.torvorio.btprinter;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.torvorio.btprinter.ui.view.MyDrawPanel;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PropertyViewsTest {
	private AppHost host;

	@Test
	public void explore() throws Exception {
		add("文本");
		MyDrawPanel panel = host.current.findViewById(R.id.draw_panel);
		System.out.println("PANEL " + panel.getWidth() + "x" + panel.getHeight());
		Bitmap a = canvas();
		System.out.println("DARK " + dark(a));
		click(R.id.text_property_content_tv);
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("DIALOG " + d + " showing " + d.isShowing());
		input("第一行\n第二行");
		Bitmap b = canvas();
		System.out.println("DARK " + dark(b) + " content " + text(R.id.text_property_content_tv));
		click(R.id.text_property_bold_iv);
		System.out.println("DARK bold " + dark(canvas()));
		View plus = host.current.findViewById(R.id.text_property_size_wnp).findViewById(R.id.number_panel_plus_ib);
		plus.performClick(); host.run(100);
		System.out.println("DARK size " + dark(canvas()) + " " + ((TextView) host.current.findViewById(R.id.text_property_size_wnp).findViewById(R.id.number_panel_value_tv)).getText());
		host.screenshot(new java.io.File("/tmp/props/text.png"));
	}

	private void add(String title) throws Exception {
		host = AppHost.startToIndex();
		NavigationView nav = host.current.findViewById(R.id.nav_view);
		ArrayList<View> found = new ArrayList<>();
		nav.findViewsWithText(found, "排版打印", View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		host.run(500);
		found.clear();
		host.current.findViewById(R.id.panel_container_ll).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		host.run(300);
	}

	private void click(int id) throws Exception {
		host.current.findViewById(id).performClick();
		host.run(100);
	}

	private String text(int id) {
		return ((TextView) host.current.findViewById(id)).getText().toString();
	}

	private void input(String value) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_input_content_et)).setText(value);
		d.findViewById(R.id.dialog_confirm_tv).performClick();
		host.run(100);
	}

	private Bitmap canvas() {
		MyDrawPanel panel = host.current.findViewById(R.id.draw_panel);
		Bitmap b = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
		panel.draw(new Canvas(b));
		return b;
	}

	private static int dark(Bitmap b) {
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (Color.alpha(b.getPixel(x, y)) > 128 && Color.red(b.getPixel(x, y)) < 100 && Color.green(b.getPixel(x, y)) < 100) n++;
		return n;
	}
}
