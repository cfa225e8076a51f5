/*
 * Parses the coordinates from string extras and shows the card and the formatted coordinates at
 * once, then resolves the address on a worker thread and redraws the card with it on the UI
 * thread. The open button hands a geo URI to whichever map app handles it.
 */
package com.calvivia.android.otog.activity.maps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivia.android.otog.BaseFragmentActivity;
import com.calvivia.android.otog.R;

/**
 * Shows a place received in a chat (extras MARKER_LAT / MARKER_LNG as text): its location card,
 * coordinates and address, and opens it in a map app on request.
 */
public class MapViewMarkerActivity extends BaseFragmentActivity {

	private double lat, lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_map_view_marker);
		MapViewActivity.setTitleBar(this);

		try {
			// A missing extra or text that does not parse lands in the catch, so both coordinates
			// become NaN together.
			lat = Double.parseDouble(getIntent().getStringExtra("MARKER_LAT").trim());
			lng = Double.parseDouble(getIntent().getStringExtra("MARKER_LNG").trim());
		} catch (Exception e) {
			lat = Double.NaN;
			lng = Double.NaN;
		}
		final TextView tvAddress = (TextView) findViewById(R.id.tv_map_view_marker_address);
		TextView tvLatLng = (TextView) findViewById(R.id.tv_map_view_marker_latlng);
		((ImageView) findViewById(R.id.iv_map_view_marker_picture)).setImageBitmap(MapViewActivity.makeLocationPicture(this, lat, lng, ""));
		// NaN draws a pin-less card and returns early, so no lookup starts and the open button
		// gets no listener.
		if (Double.isNaN(lat)) {
			tvAddress.setText(R.string.map_view_no_location);
			return;
		}
		tvLatLng.setText(MapViewActivity.formatLatLng(lat, lng));
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String address = MapViewActivity.getAddress(MapViewMarkerActivity.this, lat, lng);
				if (address == null) return;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tvAddress.setText(address);
						((ImageView) findViewById(R.id.iv_map_view_marker_picture))
								.setImageBitmap(MapViewActivity.makeLocationPicture(MapViewMarkerActivity.this, lat, lng, address));
					}
				});
			}
		}).start();
		findViewById(R.id.btn_map_view_marker_open).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Double's toString always uses a dot, so the URI reads like
				// geo:37.5,127.0?q=37.5,127.0 on any locale.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
				try {
					startActivity(intent);
				} catch (Exception e) {
					// When no app can handle the URI, the coordinates are shown in a toast
					// instead.
					Toast.makeText(MapViewMarkerActivity.this, MapViewActivity.formatLatLng(lat, lng), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
