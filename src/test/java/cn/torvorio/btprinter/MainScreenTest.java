package cn.torvorio.btprinter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import cn.torvorio.btprinter.ui.activity.index.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Test
	public void explore() throws Exception {
		AppHost host = AppHost.startToIndex();
		IndexActivity a = (IndexActivity) host.current;
		Toolbar toolbar = a.findViewById(R.id.toolbar);
		System.out.println("NAVDESC " + toolbar.getNavigationContentDescription());
		ArrayList<View> out = new ArrayList<>();
		toolbar.findViewsWithText(out, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		System.out.println("FOUND " + out);
		out.get(0).performClick();
		host.run(500);
		DrawerLayout d = a.findViewById(R.id.drawer_layout);
		System.out.println("OPEN " + d.isDrawerOpen(GravityCompat.START));
		NavigationView nav = a.findViewById(R.id.nav_view);
		out.clear();
		nav.findViewsWithText(out, "检查更新", View.FIND_VIEWS_WITH_TEXT);
		System.out.println("ITEM " + out + " parent " + (out.isEmpty() ? null : out.get(0).getParent()));
		((View) out.get(0).getParent()).performClick();
		host.run(3000);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " current " + host.current + " fin " + host.current.isFinishing());
		System.out.println("OPEN " + d.isDrawerOpen(GravityCompat.START));
	}
}
