package com.calvivia.android.otog;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.app.Dialog;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.calvivia.android.otog.fragment.activitys.MainFragmentActivity;

import stubserver.StubServer;

/**
 * The host's part, as Android plays it for the app: the backend replacement on this machine, the
 * Application from the manifest (Robolectric makes it), the services the app starts or binds, the
 * launcher activity, then each activity the app starts in turn. Screens can be saved as PNGs.
 */
public class AppHost {

	public final Application app;
	private ActivityController<? extends Activity> current;
	private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

	public AppHost() {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("us");
		shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("us");
		runServices();
	}

	/** Starts the services the app asked for and serves its binds with them. */
	public void runServices() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			startService(intent);
		}
	}

	private void startService(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
			// per service: the plain form maps every bind, so the last service started would answer them all
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type), new ComponentName(app, type), service.onBind(intent));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the activity that the manifest names as the launcher. */
	public Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(app, found.get(0).activityInfo.name);
		return start(main);
	}

	public Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			runServices(); // a service the app just asked for is there before the activity binds it
			if (current != null && !current.get().isFinishing()) {
				current.pause().stop();
			}
			current = Robolectric.buildActivity(type, intent).setup();
			shown.add(current);
			settle(300);
			return current.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The shown activity has finished (or is finished, as by Back): it is destroyed, and the one below it
	 * that is still open gets its result, as Android hands it, and is shown again. Returns that one.
	 */
	public Activity back() {
		ActivityController<? extends Activity> done = shown.remove(shown.size() - 1);
		Activity gone = done.get();
		if (!gone.isFinishing()) {
			gone.finish();
		}
		done.pause().stop().destroy();
		while (shown.get(shown.size() - 1).get().isFinishing()) {
			shown.remove(shown.size() - 1);
		}
		current = shown.get(shown.size() - 1);
		current.restart();
		try {
			shadowOf(current.get()).receiveResult(gone.getIntent(), shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
		} catch (RuntimeException notForResult) {
			// started with startActivity: no result to hand
		}
		current.resume();
		settle(300);
		return current.get();
	}

	/** Runs the main looper, and lets background work answer, for about the given time. */
	public void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the app's clock goes on as time does
			runServices();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to the given time for the app to start an activity, then starts it as Android would. */
	public Activity follow(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
				return start(next);
			}
			settle(50);
		}
		return null;
	}

	/**
	 * Signs up on a fresh install through the app's own screens: Terms, PhoneRegist (number, the code
	 * the server "sent"), InputMyInfoActivity (nickname); returns the main screen.
	 */
	public Activity signUp(String phone, String nickname) {
		Activity screen = until("Terms", launch());
		screen.findViewById(R.id.btn_terms_next).performClick();
		screen = until("PhoneRegist", screen);
		((TextView) screen.findViewById(R.id.et_phone_regist_step_1_phone_number)).setText(phone);
		screen.findViewById(R.id.btn_phone_regist_step_1_next).performClick();
		dialogOk();
		for (int i = 0; i < 100 && StubServer.lastCode(phone) == null; i++) {
			settle(50);
		}
		((TextView) screen.findViewById(R.id.et_phone_regist_step_2_certification_number)).setText(StubServer.lastCode(phone));
		screen.findViewById(R.id.btn_phone_regist_step_2_next).performClick();
		screen = until("InputMyInfoActivity", screen);
		((TextView) screen.findViewById(R.id.et_loading_sign_up_name)).setText(nickname);
		screen.findViewById(R.id.btn_loading_sign_up_next).performClick();
		return until(MainFragmentActivity.class.getSimpleName(), screen);
	}

	/** Follows started activities until one of the named class is shown (up to 10 s); fails otherwise. */
	public Activity until(String name, Activity screen) {
		long end = System.currentTimeMillis() + 10000;
		while (!screen.getClass().getSimpleName().equals(name)) {
			Activity next = follow(Math.max(1, end - System.currentTimeMillis()));
			if (next == null) {
				throw new AssertionError("no " + name + " after " + screen.getClass().getSimpleName());
			}
			screen = next;
		}
		return screen;
	}

	/** Taps OK on the dialog shown last. */
	public void dialogOk() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_ok).performClick();
		settle(100);
	}

	/** Draws the activity's window into a PNG under target/screens and returns the file. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 720, h = root.getHeight() > 0 ? root.getHeight() : 1280;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
