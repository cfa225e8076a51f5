/*
 * Drives the contact editor end to end: it types a name and number, opens the country picker, taps
 * the row whose CountryItem id is "USA", returns and saves. The legacy contact table, read through
 * the application's oldSql handle, must then hold exactly one row with all three values, so a new
 * AppHost is expected to start with that table empty.
 */
package com.calvivia.android.otog.fragment.activitys;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.calvivia.android.otog.AppHost;
import com.calvivia.android.otog.OTOGlobalApplication;
import com.calvivia.android.otog.R;
import com.calvivia.android.otog.db.old.AddresslistItem;
import com.calvivia.android.otog.info.CountryItem;

/** An OTO contact with a country picked from the country list is saved. */
@RunWith(RobolectricTestRunner.class)
public class OTOContactEditTest {

	@Test
	public void saveContact() {
		AppHost host = new AppHost();
		Activity edit = host.start(new Intent(host.app, OTOContactEdit.class));
		host.type(edit, R.id.et_oto_contact_name, "Dave");
		host.type(edit, R.id.et_oto_contact_phone, "2025550199");
		host.click(edit, R.id.ll_oto_contact_country_select);
		ListView countries = host.until(CountrySelectActivity.class, edit).findViewById(R.id.lv_country_select_list);
		// Rows are matched by unique id, not a fixed position, so the test holds whatever order
		// the list is in. If no row matches, nothing is clicked and the country assertion below
		// fails.
		for (int i = 0; i < countries.getAdapter().getCount(); i++) {
			if ("USA".equals(((CountryItem) countries.getAdapter().getItem(i)).strUniqueId)) {
				countries.performItemClick(null, i, i);
				break;
			}
		}
		// Back leaves the picker, so the save button is pressed on the editor.
		host.back();
		host.click(edit, R.id.btn_common_bottom_right);
		ArrayList<AddresslistItem> saved = ((OTOGlobalApplication) host.app).oldSql.oldOTOConact.getItems(false);
		assertEquals(1, saved.size());
		assertEquals("Dave", saved.get(0).name);
		assertEquals("USA", saved.get(0).unique_id);
		assertEquals("2025550199", saved.get(0).phone_numb);
	}
}
