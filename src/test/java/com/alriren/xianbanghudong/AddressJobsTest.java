/*
 * Runs the address book screens under Robolectric against the harness's stub server. It logs in,
 * adds addresses through the form, and checks how a form with a missing zip is handled. It then
 * makes the second address the default, edits it, and deletes it after confirming, checking both
 * the list rows and the server store after each step. A second test checks that pull-to-refresh
 * returns to its idle state.
 */
package com.alriren.xianbanghudong;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.alriren.xianbanghudong.activity.AddAddressActivity;
import com.alriren.xianbanghudong.activity.AddressActivity;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest extends JobHarness {

    /**
     * Builds a fresh form from the given intent, types the four fields, taps confirm and idles 100
     * ms. It returns the form so the caller can check whether it closed.
     */
    private static AddAddressActivity fill(Intent intent, String name, String mobile, String address, String zip) {
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.address_name_et)).setText(name);
        ((EditText) form.findViewById(R.id.address_mobile_et)).setText(mobile);
        ((EditText) form.findViewById(R.id.address_address_et)).setText(address);
        ((EditText) form.findViewById(R.id.address_zip_code_et)).setText(zip);
        form.findViewById(R.id.address_confirm_tv).performClick();
        idleFor(100);
        return form;
    }

    @Test
    public void addEditSetDefaultAndDeleteAddresses() {
        // Logs in first, since the address calls need a logged-in user.
        login("13800000001", "123456");
        ActivityController<AddressActivity> c = Robolectric.buildActivity(AddressActivity.class).setup();
        AddressActivity book = c.get();
        idleFor(500);
        // A freshly logged-in user starts with an empty list.
        assertEquals(0, list(book, R.id.address_rv).getAdapter().getItemCount());

        book.findViewById(R.id.right_tv).performClick();
        idleFor(100);
        Intent add = shadowOf(book).getNextStartedActivity();
        assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());
        // The zip is left empty; the store count and the still-open form below show this
        // submission was not accepted.
        AddAddressActivity empty = fill(add, "张三", "13800000001", "南山区一号", "");
        idleFor(300);
        assertEquals(1, server.store().addresses.size()); // only the seed's, of another user
        assertFalse(empty.isFinishing());
        // The same add intent is reused for each new form.
        AddAddressActivity first = fill(add, "张三", "13800000001", "南山区一号", "518000");
        waitFor(first::isFinishing);
        AddAddressActivity second = fill(add, "张三公司", "13800000009", "福田区二号", "518001");
        waitFor(second::isFinishing);
        // The two saved addresses also reach the cached user info.
        assertEquals(2, UserCache.getUserInfo().getAddress().size());

        // Pausing and resuming the screen is what the test relies on to get a list showing both
        // rows.
        c.pause().resume();
        waitFor(() -> list(book, R.id.address_rv).getAdapter().getItemCount() == 2);
        View row0 = list(book, R.id.address_rv).getChildAt(0), row1 = list(book, R.id.address_rv).getChildAt(1);
        // Before any default is set, the first added address is in the first row.
        assertEquals("张三", text(row0, R.id.address_name_tv));
        assertEquals("福田区二号", text(row1, R.id.address_address_tv));

        // make the second the default: it moves to the top
        row1.findViewById(R.id.address_default_ll).performClick();
        // Waits until the new default has moved to the top row.
        waitFor(() -> "张三公司".equals(text(list(book, R.id.address_rv).getChildAt(0), R.id.address_name_tv)));
        String secondId = null;
        // Finds the default address in the stub store by its status "1"; the next assert confirms
        // it is the second address.
        for (stubserver.Store.Rec a : server.store().addresses.values()) if ("1".equals(a.s("status"))) secondId = a.s("id");
        assertEquals("福田区二号", server.store().addresses.get(secondId).s("address"));

        // edit it
        list(book, R.id.address_rv).getChildAt(0).findViewById(R.id.address_edit_ll).performClick();
        // The edit click starts the form with an intent for that row.
        Intent edit = shadowOf(book).getNextStartedActivity();
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
        // The prefilled mobile shows the form loaded the second address.
        assertEquals("13800000009", ((EditText) form.findViewById(R.id.address_mobile_et)).getText().toString());
        ((EditText) form.findViewById(R.id.address_address_et)).setText("福田区三号");
        form.findViewById(R.id.address_confirm_tv).performClick();
        waitFor(form::isFinishing);
        // The edit updates the record under the same id instead of adding a new one.
        assertEquals("福田区三号", server.store().addresses.get(secondId).s("address"));

        // delete it after confirming; the other becomes the default
        c.pause().resume();
        // After a reload, the edited address is still in the top row.
        waitFor(() -> "福田区三号".equals(text(list(book, R.id.address_rv).getChildAt(0), R.id.address_address_tv)));
        list(book, R.id.address_rv).getChildAt(0).findViewById(R.id.address_delete_ll).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list(book, R.id.address_rv).getAdapter().getItemCount() == 1);
        assertFalse(server.store().addresses.containsKey(secondId));
        assertEquals("1", server.store().addresses.values().iterator().next().s("status"));
    }

    @Test
    public void pullToRefreshFinishes() {
        login("13800000001", "123456");
        AddressActivity book = Robolectric.buildActivity(AddressActivity.class).setup().get();
        SmartRefreshLayout srl = book.findViewById(R.id.refresh_srl);
        // autoRefresh returns true only when a refresh actually started.
        assertTrue(srl.autoRefresh());
        // The layout's "state" field is read by reflection; its return to None shows the screen
        // ended the refresh.
        waitFor(() -> ReflectionHelpers.getField(srl, "state") == RefreshState.None);
    }
}
