/*
 * Starts the app. When the stored version differs from the current version code, it shows a
 * three-page guide, and a tap on the last page begins the hand-off. Otherwise, on the first launch
 * in this process, it waits on a worker thread for MyApp.ready, saves the version and opens
 * IndexActivity; later launches open IndexActivity at once. The static flags resumed and
 * pendingEnter cover a wait that ends while the screen is paused: the hand-off is put off and
 * finished in onResume.
 */
package cn.torvorio.btprinter.ui.activity.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseApplication;
import app.ui.base.BasePresenterActivity;
import app.ui.base.FragmentTagPagerAdapter;
import app.ui.binding.WelcomeBaseBinding;
import app.util.PackageUtils;

import cn.torvorio.btprinter.R;
import cn.torvorio.btprinter.app.MyApp;
import cn.torvorio.btprinter.ui.activity.index.IndexActivity;

public class WelcomeActivity extends BasePresenterActivity<WelcomePresenter, WelcomeBaseBinding> implements WelcomeContract {
	/**
	 * Static, so it is shared by every instance; true from initViews or onResume until onPause.
	 */
	private static boolean resumed = false;
	/**
	 * Set when the hand-off arrives while paused; onResume clears it and retries.
	 */
	private static boolean pendingEnter = false;

	/**
	 * Stays false for the rest of the process once enterIndex has run.
	 */
	private static boolean firstLaunch = true;
	/**
	 * Created only on the guide path; it stays null otherwise.
	 */
	private WelcomePagerAdapter pagerAdapter = null;

	private void handleIntent(Intent intent) {
	}

	/**
	 * Three fixed pages; any index outside 0 to 2 gets page A again.
	 */
	private class WelcomePagerAdapter extends FragmentTagPagerAdapter {
		public WelcomePagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case 0:
					return WelcomeFragmentA.newInstance("aa", position);
				case 1:
					return WelcomeFragmentB.newInstance("bb", position);
				case 2:
					return WelcomeFragmentC.newInstance("cc", position);
				default:
					break;
			}
			return WelcomeFragmentA.newInstance("aa", 0);
		}

		@Override
		public int getCount() {
			// Must match the cases in getItem.
			return 3;
		}
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		resumed = true;

		presenter = new WelcomePresenter();
		presenter.attachView(this);

		handleIntent(getIntent());

		// For example, after an upgrade the stored version is lower than the current code, so the
		// guide shows; waitForAppReady stores the new code.
		if (BaseApplication.versionManager.getOldVersion() != PackageUtils.getVersionCode(context)) {
			pagerAdapter = new WelcomePagerAdapter(getSupportFragmentManager());

			getBinding().pager.setAdapter(pagerAdapter);

			getBinding().indicator.setViewPager(getBinding().pager);
			getBinding().indicator.setSnap(false);
			getBinding().indicator.setCurrentItem(0);

			getBinding().pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					switch (position) {
						case 0:
							try {
								WelcomeFragmentA frag = (WelcomeFragmentA) pagerAdapter.getFragment(position);
								frag.playTransition();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 1:
							try {
								WelcomeFragmentB frag = (WelcomeFragmentB) pagerAdapter.getFragment(position);
								frag.playTransition();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 2:
							try {
								WelcomeFragmentC frag = (WelcomeFragmentC) pagerAdapter.getFragment(position);
								frag.playTransition();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
					}
				}

					@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

		} else {
			// The first launch has to wait for the application to be ready. Later launches go
			// straight on and return, which skips presenter.start.
			if (firstLaunch) {
				waitForAppReady();
			} else {
				enterIndex();
				return;
			}
		}

		presenter.start();
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0, 0 removes the exit animation.
		overridePendingTransition(0, 0);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_welcome;
	}

	/**
	 * Polls every 10 ms on a new thread with no timeout, so it returns only once MyApp.ready turns
	 * true.
	 */
	public void waitForAppReady() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!MyApp.ready) {
					try {
						Thread.sleep(10);
					} catch (Exception e) {

					}
				}

				// The current version is saved so that the next launch skips the guide.
				BaseApplication.versionManager.saveOldVersion(PackageUtils.getVersionCode(context));

				// Runs on the worker thread; enterIndex moves its paused branch onto the UI thread
				// itself.
				enterIndex();
			}
		});
		t.start();
	}

	public void enterIndex() {
		// Cleared first, so any later initViews in this process goes straight on without waiting.
		firstLaunch = false;

		if (resumed) {
			IndexActivity.start(context);
			finish();
		} else {

			// While paused, the screen shows bgView and records pendingEnter, so onResume can
			// finish the hand-off.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getBinding().bgView.setVisibility(View.VISIBLE);
					pendingEnter = true;
				}
			});

		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}


	@Override
	protected void onResume() {
		resumed = true;
		super.onResume();

		// Clears the flag before calling enterIndex, so one deferred hand-off runs only once.
		if (pendingEnter) {
			pendingEnter = false;
			enterIndex();
		}
	}
}
