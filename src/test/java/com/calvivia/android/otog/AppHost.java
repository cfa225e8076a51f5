package com.calvivia.android.otog;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import com.calvivia.android.otog.db.talk.ContactInfo;
import com.calvivia.android.otog.db.talk.ExecuteFRelationInfo;
import com.calvivia.android.otog.db.talk.FRelationInfo;
import com.calvivia.android.otog.fragment.activitys.InputMyInfoActivity;
import com.calvivia.android.otog.fragment.activitys.MainFragmentActivity;
import com.calvivia.android.otog.fragment.activitys.PhoneRegist;
import com.calvivia.android.otog.fragment.activitys.Terms;
import com.calvivia.android.otog.utils.socket.generator.TalkMakePacket;

import stubserver.StubServer;

/**
 * The host's part, as Android plays it for the app: the backend replacement on this machine, the
 * Application from the manifest (Robolectric makes it), the services the app starts or binds, the
 * launcher activity, then each activity the app starts in turn. Screens can be saved as PNGs.
 */
public class AppHost {

	public final Application app;
	private Activity current;
	private ActivityController<? extends Activity> controller;
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
	private static final ComponentName HOME = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
	private boolean away; // the user is on the home screen: the shown activity is paused and stopped

	public AppHost() {
		// Each test class may run in its own class loader: the server of an earlier one is stopped first.
		Object stop = System.getProperties().get("stubserver.stop");
		if (stop instanceof Runnable) {
			((Runnable) stop).run();
		}
		StubServer.stop();
		for (int i = 0;; i++) { // a closed listener's port can take a moment to come free
			try {
				StubServer.start();
				break;
			} catch (IllegalStateException e) {
				if (i == 30) {
					throw e;
				}
				sleep(100);
			}
		}
		System.getProperties().put("stubserver.stop", (Runnable) StubServer::stop);
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's card (backups, saved media)
		// A US SIM on a US network (not the KR identity-check path); names unknown, as Android gives them.
		ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
		phone.setSimCountryIso("us");
		phone.setNetworkCountryIso("us");
		phone.setSimOperatorName("");
		phone.setNetworkOperatorName("");
		// The app's raw sounds (ring and call tones) play as on a phone: Robolectric has no media data for them.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);
		runServices();
		topTask(HOME);
	}

	/** The task list the system reports (getRunningTasks): the given activity on top. */
	private void topTask(ComponentName top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = top;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Starts the services the app asked for and serves its binds with them. */
	public void runServices() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			startService(intent);
		}
	}

	private void startService(Intent intent) {
		ServiceController<? extends Service> running = services.get(intent.getComponent().getClassName());
		if (running != null) { // a running service gets the new start, as on Android
			running.withIntent(intent).startCommand(0, 1);
			return;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			running = Robolectric.buildService(type, intent).create().startCommand(0, 1);
			services.put(type.getName(), running);
			IBinder binder = running.get().onBind(intent);
			if (binder != null) {
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type), new ComponentName(app, type), binder);
			}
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
			if (current != null && !current.isFinishing() && !away) {
				controller.pause().stop();
			}
			away = false;
			topTask(intent.getComponent());
			controller = Robolectric.buildActivity(type, intent).setup();
			current = controller.get();
			shown.add(controller);
			settle(300);
			return current;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user goes to the home screen: another app's task is on top and the shown activity pauses and stops. */
	public void home() {
		topTask(HOME);
		controller.pause().stop();
		away = true;
		settle(100);
	}

	/** The user comes back to the app: the activity shown last is shown again. */
	public Activity reopen() {
		topTask(current.getComponentName());
		away = false;
		controller.restart().resume();
		settle(300);
		return current;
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
		while (shown.get(shown.size() - 1).get().isFinishing()) {
			shown.remove(shown.size() - 1);
		}
		controller = shown.get(shown.size() - 1);
		current = controller.get();
		topTask(current.getComponentName()); // the app stays in front
		done.pause().stop().destroy();
		controller.restart();
		try {
			shadowOf(current).receiveResult(gone.getIntent(), shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
		} catch (RuntimeException notForResult) {
			// started with startActivity: no result to hand
		}
		controller.resume();
		settle(300);
		return current;
	}

	/**
	 * Another app (camera, gallery...) has shown the activity that the shown one started for a result and
	 * answers it: the shown one is paused while it is away, then gets the result and is shown again.
	 */
	public Activity answer(int resultCode, Intent data) {
		Intent asked = shadowOf(current).getNextStartedActivityForResult().intent;
		controller.pause().stop();
		controller.restart();
		shadowOf(current).receiveResult(asked, resultCode, data);
		controller.resume();
		settle(300);
		return current;
	}

	/** Runs the main looper, and lets background work answer, for about the given time. */
	public void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
			runServices();
			sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
		if (current != null && current.isFinishing() && !away) { // the top task follows: the open one below, or the home screen
			ComponentName top = HOME;
			for (ActivityController<? extends Activity> open : shown) {
				top = open.get().isFinishing() ? top : open.get().getComponentName();
			}
			topTask(top);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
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
		Activity screen = toCode(phone);
		type(screen, R.id.et_phone_regist_step_2_certification_number, StubServer.lastCode(phone));
		screen = until(InputMyInfoActivity.class, screen);
		type(screen, R.id.et_loading_sign_up_name, nickname);
		click(screen, R.id.btn_loading_sign_up_next);
		return until(MainFragmentActivity.class, screen);
	}

	/** From a fresh install to PhoneRegist's code page, once the server has sent the code to the number. */
	public Activity toCode(String phone) {
		Activity screen = until(Terms.class, launch());
		click(screen, R.id.btn_terms_next);
		return toCode(until(PhoneRegist.class, screen), phone);
	}

	/** On PhoneRegist's number page: enters and confirms the number, and waits for the code page. */
	public Activity toCode(Activity screen, String phone) {
		type(screen, R.id.et_phone_regist_step_1_phone_number, phone);
		click(screen, R.id.btn_phone_regist_step_1_next);
		dialogOk();
		View codePage = screen.findViewById(R.id.ll_phone_regist_step_2);
		waitFor("code page", () -> codePage.getVisibility() == View.VISIBLE && StubServer.lastCode(phone) != null);
		return screen;
	}

	public void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		settle(50);
	}

	/** Follows started activities until one of the given class is shown (up to 30 s); fails otherwise. */
	public Activity until(Class<? extends Activity> type, Activity screen) {
		long end = System.currentTimeMillis() + 30000;
		while (!type.isInstance(screen)) {
			Activity next = follow(Math.max(1, end - System.currentTimeMillis()));
			if (next == null) {
				throw new AssertionError("no " + type.getSimpleName() + " after " + screen.getClass().getSimpleName() + "; dialog: " + dialogText());
			}
			screen = next;
		}
		return screen;
	}

	/** Taps the given button in the list row of the friend with this user id. */
	public void clickRow(ListView list, int buttonId, String userId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View button = list.getAdapter().getView(i, null, list).findViewById(buttonId);
			if (button != null && button.getTag() instanceof FRelationInfo && userId.equals(((FRelationInfo) button.getTag()).getAuthId())) {
				button.performClick();
				settle(50);
				return;
			}
		}
		throw new AssertionError("no row of " + userId);
	}

	/** Taps OK on the dialog shown last. */
	public void dialogOk() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		settle(100);
	}

	/** The text of the app's dialog shown last, or null when none is showing. */
	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.tv_content);
		return text == null ? null : text.getText().toString();
	}

	/** Runs the app until the condition holds (up to 30 s); fails otherwise. */
	public void waitFor(String what, BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); settle(50)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + "; dialog: " + dialogText());
			}
		}
	}

	/** The device's address book, as the contacts provider gives it: name, number, name, number... */
	public void addressBook(String... nameNumber) {
		AddressBook.rows = nameNumber;
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
	}

	/** The base of the providers the host plays for the system: nothing to set up, no rows to insert, change or delete. */
	public abstract static class HostProvider extends ContentProvider {

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	public static class AddressBook extends HostProvider {
		static String[] rows = {};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "contact_id", "display_name", "data1", "version", "photo_id" });
			for (int i = 0; i + 1 < rows.length; i += 2) {
				c.addRow(new Object[] { i + 1, rows[i], rows[i + 1], 1, 0 });
			}
			return c;
		}
	}

	/**
	 * Another user on another device (USA), signed up by test code with the app's own packet builders,
	 * who uploaded the given numbers as contacts. Returns { user id, session id }.
	 */
	public String[] register(String phone, String nickname, String... contacts) {
		String dev = "device-" + phone;
		String sid = (String) post("1062", TalkMakePacket.make1010(dev, phone, "USA", "LT0002", "1"), null).get("session_id"); // the send that follows an accepted "number in use" warning
		post("1015", TalkMakePacket.make1015(dev, phone, "USA", StubServer.lastCode(phone)), sid);
		String uid = (String) post("1000", TalkMakePacket.make1000(dev, phone, "m", "1", "c", "1", "USA", "USA", "LT0002", nickname, null, "", false), sid).get("user_id");
		sid = (String) post("1020", TalkMakePacket.make1020(uid, dev, null, phone, "m", "1", "c", "1", "USA", "USA", "LT0002", "", "", "", "", ""), null).get("session_id");
		List<ContactInfo> list = new ArrayList<ContactInfo>();
		for (String n : contacts) {
			ContactInfo info = new ContactInfo();
			info.setSyncPhoneNumber(n);
			info.setNationUniqueId("USA");
			list.add(info);
		}
		post("1200", TalkMakePacket.make1200(sid, list, ((OTOGlobalApplication) app).getcUtil()), sid);
		return new String[] { uid, sid };
	}

	/**
	 * Signs up with a friend: the friend (signed up by test code) and this user have each other's numbers.
	 * Returns the friend's { user id, session id } once the friend is in the app's friend table.
	 */
	public String[] signUpWithFriend(String phone, String friendPhone) {
		String[] friend = register(friendPhone, "Bob", phone);
		addressBook("Bob", friendPhone);
		signUp(phone, "Alice");
		ExecuteFRelationInfo friends = ((OTOGlobalApplication) app).getTalkSql().getExecuteFRelation();
		waitFor("the friend", () -> friends.searchFriend(friend[0]) != null);
		return friend;
	}

	/**
	 * The media store's part for an app that targets API 29: a file address handed to another app (the camera's
	 * EXTRA_OUTPUT) is scanned into a content address, which opens that file.
	 */
	public static class MediaFiles extends HostProvider {
		private final List<String> paths = new ArrayList<>();

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			if ("scan_file".equals(method)) {
				paths.add(path);
				out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri("external", paths.size()));
			}
			return out;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(paths.get((int) ContentUris.parseId(uri) - 1)), ParcelFileDescriptor.parseMode(mode));
		}
	}

	/** Sends one plain packet to the server as the app's /message envelope does; returns the answer. */
	public static JSONObject post(String packet, String body, String sessionId) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://api1.talk-service.example:8080/message").openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("packet-num", packet);
			c.setRequestProperty("packet-seq", packet);
			if (sessionId != null) {
				c.setRequestProperty("ss-id", sessionId);
			}
			c.getOutputStream().write(body.getBytes("UTF-8"));
			Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
			return (JSONObject) new JSONParser().parse(in.hasNext() ? in.next() : "{}");
		} catch (Exception e) {
			throw new IllegalStateException(packet + ": " + e, e);
		}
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

	/** Text toasts as Android makes them for an app that targets API 29 (the manifest's target): with a view that shows their text. */
	@Implements(Toast.class)
	public static class TextToast extends ShadowToast {

		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			Toast toast = ShadowToast.makeText(context, text, duration);
			TextView view = new TextView(context);
			view.setText(text);
			toast.setView(view);
			return toast;
		}

		@Implementation
		protected static Toast makeText(Context context, int resId, int duration) {
			return makeText(context, context.getText(resId), duration);
		}
	}

	/** The phone's IMEI, there before the Application starts, as on a phone (Robolectric's phone has none). */
	@Implements(TelephonyManager.class)
	public static class Phone extends ShadowTelephonyManager {

		@Implementation
		@Override
		protected String getDeviceId() {
			String set = super.getDeviceId();
			return set != null ? set : "356938035643809";
		}
	}
}
