/*
 * Opens AddCardActivity after Host.reset and checks its list of five cards, the first titled Quick
 * switches. Picking any card but the first shows a toast and keeps the activity open. Picking the
 * first finishes it with RESULT_OK and id C1 in the result.
 */
package com.lanbetra.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.android.launcher3.Host;
import com.lanbetra.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddCardActivityTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    @Test
    public void listsTheCardsOfTheDataFileAndReturnsTheChosenId() {
        AddCardActivity activity = Robolectric.setupActivity(AddCardActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.add_card_list);
        assertEquals(5, list.getCount());
        assertEquals("Quick switches",
                ((TextView) list.getChildAt(0).findViewById(R.id.card_title)).getText());
        // Only the first card has its data yet; the others say so and keep the list open.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertFalse(activity.isFinishing());
        // The toast count covers the whole test, so exactly one means only the click on item 2
        // raised a toast.
        assertEquals(1, ShadowToast.shownToastCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("C1", shadowOf(activity).getResultIntent().getStringExtra("id"));
    }
}
