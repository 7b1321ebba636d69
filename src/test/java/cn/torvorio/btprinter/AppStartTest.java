package cn.torvorio.btprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.torvorio.btprinter.app.MyApp;
import cn.torvorio.btprinter.ui.activity.index.IndexActivity;
import cn.torvorio.btprinter.ui.activity.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import static org.robolectric.Shadows.shadowOf;

/** The start: the guide on a first run, its enter button, and a later start going on by itself. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void firstRunShowsGuideThenEntersIndexAndLaterStartsGoOnByThemselves() throws Exception {
		AppHost host = AppHost.launch();
		Activity welcome = host.current;
		assertTrue(welcome instanceof WelcomeActivity);
		ViewPager pager = welcome.findViewById(R.id.welcome_guide_view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_guide_indicator).getVisibility());
		// Without the permission no location is asked for.
		assertTrue(shadowOf((android.location.LocationManager) welcome.getSystemService(Context.LOCATION_SERVICE))
				.getLocationUpdateListeners("network").isEmpty());

		assertTrue(host.enterFromGuide() instanceof IndexActivity);
		assertTrue(welcome.isFinishing());

		AppHost again = AppHost.launch();
		assertTrue(again.run(2000) instanceof IndexActivity);
	}

	@Test
	@Config(application = LocationAllowedApp.class)
	public void withThePermissionTheStartAsksForLocationAndUpdatesReachTheListeners() {
		Application application = RuntimeEnvironment.getApplication();
		ShadowLocationManager system = shadowOf((android.location.LocationManager) application.getSystemService(Context.LOCATION_SERVICE));
		assertEquals(1, system.getLocationUpdateListeners("network").size());

		Location[] heard = new Location[1];
		assertTrue(app.core.LocationManager.getInstance().addListener(true, (code, location) -> heard[0] = location));
		Location fix = new Location("network");
		fix.setLatitude(31.2);
		fix.setLongitude(121.5);
		system.simulateLocation(fix);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(121.5, heard[0].getLongitude(), 0.0001);
	}

	/** The app as Android starts it for a user who allowed location in an earlier run: the permission is held before MyApp's start. */
	public static class LocationAllowedApp extends MyApp {
		@Override
		public void onCreate() {
			shadowOf(this).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
			super.onCreate();
		}
	}
}
