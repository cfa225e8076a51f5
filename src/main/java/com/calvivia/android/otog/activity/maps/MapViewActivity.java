/*
 * Keeps one current place in lat, lng, address and hasPlace, and every change goes through
 * setPlace, which redraws through showPlace and geocodes device fixes on a worker thread. onCreate
 * shows the empty card, then startLocation seeds the place from the newest last-known fix and
 * waits for one live fix. Search replies reach searchHandler as address, lat, lng triples, and
 * picking one sets a searched place that later fixes leave alone. sendPlace renders the card to a
 * cached JPEG and returns it with the coordinates.
 */
package com.calvivia.android.otog.activity.maps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.utils.GoogleMapkiUtil;
import com.calvivia.android.otog.utils.LayoutUtil;
import com.calvivia.android.otog.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks a place to send in a chat: the device's current location, or a place found by address
 * (GoogleMapkiUtil's search). The place is shown as a drawn location card (no map SDK here) with
 * its address; Send returns the card's image file and the coordinates as
 * intent_result_location_bm / _lat / _lng.
 */
public class MapViewActivity extends BaseFragmentActivity {

	/**
	 * Result extras: the card image's absolute file path as a String, and the coordinates as
	 * doubles.
	 */
	public static final String RESULT_BM = "intent_result_location_bm";
	public static final String RESULT_LAT = "intent_result_location_lat";
	public static final String RESULT_LNG = "intent_result_location_lng";

	/**
	 * Matched in onRequestPermissionsResult to run startLocation again.
	 */
	private static final int REQUEST_LOCATION_PERMISSION = 7001;

	private ImageView ivMap;
	private TextView tvAddress;
	private EditText etSearch;
	private ListView lvResult;
	/**
	 * Flat list filled by searchHandler: entry 3k is result k's address, 3k+1 its latitude and
	 * 3k+2 its longitude, all strings; resultAdapter shows only the addresses, so list position k
	 * maps to index 3k.
	 */
	private ArrayList<String> searchList = new ArrayList<String>();
	private ArrayAdapter<String> resultAdapter;

	/**
	 * hasPlace stays false until the first setPlace, leaving a pin-less card and a Send that only
	 * toasts. placeFromSearch is true when the current place came with an address, that is from a
	 * search result.
	 */
	private boolean hasPlace = false;
	private boolean placeFromSearch = false;
	private double lat, lng;
	private String address = "";
	private LocationManager locationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_map_view);
		setTitleBar(this);

		ivMap = (ImageView) findViewById(R.id.iv_map_view_picture);
		tvAddress = (TextView) findViewById(R.id.tv_map_view_address);
		etSearch = (EditText) findViewById(R.id.et_map_view_search);
		lvResult = (ListView) findViewById(R.id.lv_map_view_result);
		Button btnSearch = (Button) findViewById(R.id.btn_map_view_search);
		Button btnSend = (Button) findViewById(R.id.btn_map_view_send);

		resultAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		lvResult.setAdapter(resultAdapter);
		lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// searchList holds address, lat, lng for each result in turn.
				try {
					// Position 1, for example, reads the address at 3 and parses lat and lng at 4
					// and 5; a parse error is logged and the current place stays.
					setPlace(Double.parseDouble(searchList.get(position * 3 + 1)), Double.parseDouble(searchList.get(position * 3 + 2)),
							searchList.get(position * 3));
				} catch (Exception e) {
					Log.e("OV_GLOBAL", e.toString(), e);
				}
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = etSearch.getText().toString().trim();
				// Blank or space-only text sends no request; the reply arrives on searchHandler.
				if (name.length() > 0) new GoogleMapkiUtil(MapViewActivity.this).requestMapSearch(searchHandler, name);
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendPlace();
			}
		});

		// Drawing before locating shows the no-location card at once; startLocation may then
		// replace it right away with a last-known fix.
		showPlace();
		startLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// locationManager is set only when startLocation ran with permission, so otherwise nothing
		// is removed; errors during removal are ignored.
		if (locationManager != null) {
			try {
				locationManager.removeUpdates(locationListener);
			} catch (Exception e) {
			}
		}
	}

	// ------------------------------------------------------------------ device location

	private boolean hasLocationPermission() {
		// Before API 23 location permissions are granted at install time; from 23 on, either fine
		// or coarse access is enough.
		return Build.VERSION.SDK_INT < 23
				|| checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	@SuppressLint("MissingPermission")
	private void startLocation() {
		// Without permission it asks (API 23 and up) and returns; onRequestPermissionsResult calls
		// it again once access is granted.
		if (!hasLocationPermission()) {
			if (Build.VERSION.SDK_INT >= 23) {
				requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION },
						REQUEST_LOCATION_PERMISSION);
			}
			return;
		}
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) return;
		try {
			Location best = null;
			// Over every enabled provider, keeps the last-known fix with the newest time and
			// registers the same listener on each one for updates every 1000 ms with no distance
			// threshold.
			for (String provider : locationManager.getProviders(true)) {
				Location l = locationManager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
				locationManager.requestLocationUpdates(provider, 1000, 0, locationListener);
			}
			// A null address marks the place as not from a search and starts a geocoder lookup.
			if (best != null) setPlace(best.getLatitude(), best.getLongitude(), null);
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Runs startLocation again only for this request code and only if a location permission is
		// now held.
		if (requestCode == REQUEST_LOCATION_PERMISSION && hasLocationPermission()) startLocation();
	}

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// The first fix is taken; a place picked from the search is kept.
			if (locationManager != null) locationManager.removeUpdates(this);
			if (!placeFromSearch) setPlace(location.getLatitude(), location.getLongitude(), null);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	// ------------------------------------------------------------------ place

	/** addr null: the address is looked up from the coordinates. */
	private void setPlace(double lat, double lng, String addr) {
		// Stores the point, drops any old address and redraws at once with the coordinates as
		// text; for a null addr the address is filled in later.
		this.lat = lat;
		this.lng = lng;
		this.hasPlace = true;
		this.placeFromSearch = addr != null;
		this.address = addr == null ? "" : addr;
		showPlace();
		if (addr == null) {
			// The lookup runs on a new thread because the geocoder may block; la and ln are copied
			// so the reply can be matched to the point it was asked for.
			final double la = lat, ln = lng;
			new Thread(new Runnable() {
				@Override
				public void run() {
					final String found = getAddress(MapViewActivity.this, la, ln);
					if (found == null) return;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// If a newer setPlace came first, this stale address is dropped
							// instead of landing on the newer point.
							if (la == MapViewActivity.this.lat && ln == MapViewActivity.this.lng) {
								address = found;
								showPlace();
							}
						}
					});
				}
			}).start();
		}
	}

	private void showPlace() {
		if (!hasPlace) {
			tvAddress.setText(R.string.map_view_no_location);
			// NaN coordinates make makeLocationPicture draw only the background, with no pin or
			// text.
			ivMap.setImageBitmap(makeLocationPicture(this, Double.NaN, Double.NaN, ""));
			return;
		}
		// With no address yet, the text shows the coordinates, such as 37.566500, 126.978000,
		// until the lookup fills it in.
		tvAddress.setText(TextUtils.isEmpty(address) ? formatLatLng(lat, lng) : address);
		ivMap.setImageBitmap(makeLocationPicture(this, lat, lng, address));
	}

	private void sendPlace() {
		if (!hasPlace) {
			Toast.makeText(this, R.string.map_view_no_location, Toast.LENGTH_SHORT).show();
			return;
		}
		// The card is drawn again from the current state rather than taken from ivMap, then
		// written as JPEG at quality 90 under cache/location, named by the current time in ms.
		File dir = new File(getCacheDir(), "location");
		dir.mkdirs();
		File out = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(out);
			makeLocationPicture(this, lat, lng, address).compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			// On a failed write the screen stays open and no result is set.
			return;
		}
		Intent result = new Intent();
		result.putExtra(RESULT_BM, out.getAbsolutePath());
		result.putExtra(RESULT_LAT, lat);
		result.putExtra(RESULT_LNG, lng);
		// Only this path sets RESULT_OK; the title bar's back button just finishes, which reports
		// RESULT_CANCELED by default.
		setResult(RESULT_OK, result);
		finish();
	}

	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			// Each reply replaces the earlier results; a failed search leaves the list empty and
			// shows the network toast.
			resultAdapter.clear();
			searchList.clear();
			if (b != null && GoogleMapkiUtil.SUCCESS_RESULT.equals(b.getString(GoogleMapkiUtil.RESULT))) {
				ArrayList<String> list = b.getStringArrayList("searchList");
				if (list != null) searchList.addAll(list);
				// Adds the address of each complete triple only: with 7 entries, i takes 0 and 3,
				// and the loose seventh entry is skipped because 6 + 2 is not below 7.
				for (int i = 0; i + 2 < searchList.size(); i += 3) resultAdapter.add(searchList.get(i));
			} else {
				Toast.makeText(MapViewActivity.this, R.string.cm_cmt_check_network, Toast.LENGTH_SHORT).show();
			}
			resultAdapter.notifyDataSetChanged();
		}
	};

	// ------------------------------------------------------------------ shared with MapViewMarkerActivity

	/** Both map screens: the map title and a back button. */
	static void setTitleBar(final Activity a) {
		// Only the left title button is shown; the listener finishes the activity for that button
		// and ignores other views.
		LayoutUtil.setTileBar(a, R.layout.title_common,
				R.id.ll_cm_title_bar_left, true, -1,
				R.id.ll_cm_title_bar_right_1, false, -1,
				R.id.ll_cm_title_bar_right_2, false, -1,
				R.id.tv_cm_title_bar_title, a.getString(R.string.map_view_title), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.ll_cm_title_bar_left) a.finish();
					}
				});
	}

	static String formatLatLng(double lat, double lng) {
		// Locale.US keeps a dot as the decimal point on every device; six decimals are kept, so
		// 37.5665 becomes 37.566500.
		return String.format(Locale.US, "%.6f, %.6f", lat, lng);
	}

	/** The device geocoder's address for a point, or null. Call off the main thread. */
	static String getAddress(Context context, double lat, double lng) {
		// Gives null for a missing geocoder, no match, a match without address lines, or any
		// exception such as a failed network lookup.
		try {
			if (!Geocoder.isPresent()) return null;
			List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
			if (list == null || list.isEmpty()) return null;
			Address a = list.get(0);
			StringBuilder sb = new StringBuilder();
			// Joins the first match's address lines with commas; a max index of -1 skips the loop
			// and yields null below.
			for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
				if (sb.length() > 0) sb.append(", ");
				sb.append(a.getAddressLine(i));
			}
			return sb.length() > 0 ? sb.toString() : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A 640 x 400 location card: a grid, a pin in the middle, the coordinates and the address.
	 * NaN coordinates draw the card without a pin.
	 */
	static Bitmap makeLocationPicture(Context context, double lat, double lng, String address) {
		int w = 640, h = 400;
		// A new bitmap on each call; callers put it straight into an ImageView or compress it to a
		// file.
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		c.drawColor(Color.rgb(0xE8, 0xEE, 0xE4));
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.rgb(0xCF, 0xD8, 0xCB));
		p.setStrokeWidth(2);
		// Faint grid every 40 px, then two thick white lines across the card.
		for (int x = 0; x < w; x += 40) c.drawLine(x, 0, x, h, p);
		for (int y = 0; y < h; y += 40) c.drawLine(0, y, w, y, p);
		p.setColor(Color.WHITE);
		p.setStrokeWidth(14);
		c.drawLine(0, h * 0.62f, w, h * 0.38f, p);
		c.drawLine(w * 0.3f, 0, w * 0.42f, h, p);
		// Only lat is checked for NaN; without it the card stays a plain grid with no text.
		if (!Double.isNaN(lat)) {
			p.setStrokeWidth(0);
			p.setColor(Color.rgb(0xE0, 0x40, 0x30));
			// The pin's head is centered 40 px above the card's middle, at 320, 160, and its point
			// ends 56 px lower.
			float cx = w / 2f, cy = h / 2f - 40;
			c.drawCircle(cx, cy, 26, p);
			android.graphics.Path pin = new android.graphics.Path();
			pin.moveTo(cx - 22, cy + 12);
			pin.lineTo(cx + 22, cy + 12);
			pin.lineTo(cx, cy + 56);
			pin.close();
			c.drawPath(pin, p);
			p.setColor(Color.WHITE);
			c.drawCircle(cx, cy, 10, p);
			p.setColor(Color.argb(0xCC, 0xFF, 0xFF, 0xFF));
			// Translucent band over the bottom 96 px, with the address at baseline 344 and the
			// coordinates at 380.
			c.drawRect(0, h - 96, w, h, p);
			p.setColor(Color.rgb(0x33, 0x33, 0x33));
			p.setTextSize(26);
			String text = address == null ? "" : address;
			// Text wider than 608 px is cut to what fits in 580 px, leaving room for the ellipsis
			// inside the band.
			if (p.measureText(text) > w - 32) {
				int n = p.breakText(text, true, w - 60, null);
				text = text.substring(0, n) + "...";
			}
			c.drawText(text, 16, h - 56, p);
			p.setTextSize(22);
			p.setColor(Color.rgb(0x66, 0x66, 0x66));
			c.drawText(formatLatLng(lat, lng), 16, h - 20, p);
		}
		return bm;
	}
}
