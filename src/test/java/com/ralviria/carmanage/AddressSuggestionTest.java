/*
 * Drives the car-use form from the affairs menu into the address suggestion screen, and checks
 * that typed text narrows the suggestions and that picking one fills the form's start place. The
 * suggestion screen is opened through forResult, and its result goes back to the form through
 * giveBack. Each list check polls the main looper with waitUntil, because the suggestions arrive
 * after the app's request is answered.
 */
package com.ralviria.carmanage;

import static com.ralviria.carmanage.AppTestSupport.waitUntil;
import static com.ralviria.carmanage.MapTestSupport.forResult;
import static com.ralviria.carmanage.MapTestSupport.giveBack;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralviria.carmanage.activity.AddressSuggestionActivity;
import com.ralviria.carmanage.activity.AffairsManageActivity;
import com.ralviria.carmanage.activity.CarUseAddActivity;
import com.ralviria.carmanage.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The address suggestion of the car-use form. */
@RunWith(AppTestRunner.class)
public class AddressSuggestionTest {

	@Before
	public void setUp() {
		// Resets the server's records and drops the app's cached singletons, so each test starts
		// from the same state.
		AppTestSupport.startServer();
	}

	@Test
	public void typedTextGivesMatchingPlacesAndAPickFillsTheForm() {
		AffairsManageActivity affairs = AffairsManageTest.openAffairs("employee@fleetco", "emp123");
		CarUseAddActivity apply = CarUseTest.open(affairs, R.id.sqyc, CarUseAddActivity.class);
		CarUseTest.tap(apply, R.id.startplaceLayout);
		AddressSuggestionActivity suggest = forResult(apply, 600, AddressSuggestionActivity.class);
		EditText search = (EditText) suggest.findViewById(R.id.searchedit);
		ListView places = (ListView) suggest.findViewById(R.id.suggestion_list);

		search.setText("南京");
		// The expected counts follow the server's records: three places match 南京, one matches 南京南,
		// and none matches 广州.
		waitUntil(() -> places.getAdapter().getCount() == 3);
		AppTestSupport.assertUsable(suggest);
		search.setText("南京南");
		waitUntil(() -> places.getAdapter().getCount() == 1);
		// Calling getView with a null convertView builds a fresh row, so its city text can be read
		// without laying out the list.
		TextView row = (TextView) places.getAdapter().getView(0, null, places).findViewById(R.id.suggest_city);
		assertEquals("南京市南京南站", row.getText().toString());
		search.setText("广州");
		waitUntil(() -> places.getAdapter().getCount() == 0);

		search.setText("鼓楼");
		waitUntil(() -> places.getAdapter().getCount() == 1);
		// Clicking position 0 picks the only remaining match. giveBack then hands the suggestion
		// screen's result to the form, and that result writes the start place.
		places.performItemClick(null, 0, 0);
		giveBack(apply, suggest);
		assertEquals("鼓楼医院", ((TextView) apply.findViewById(R.id.startplaceedit)).getText().toString());
	}
}
