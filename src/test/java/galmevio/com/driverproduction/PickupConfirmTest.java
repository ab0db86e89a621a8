package galmevio.com.driverproduction;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PickupConfirmTest extends AppTest {

    /** Opens the confirm screen as PickupDetails2Activity's manual (false) or scan (true) choice does. */
    static PickupConfirmTypeActivity openConfirm(boolean scan, String scanData, String... orders) {
        signIn("driver1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickupConfirmTypeActivity.class);
        intent.putExtra("username", "driver1");
        intent.putExtra("orderMessage", PickupDetailsTest.stop(PickupListTest.STOP));
        intent.putExtra("type", scan);
        intent.putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(orders)));
        intent.putExtra("scanData", scanData);
        return start(PickupConfirmTypeActivity.class, intent);
    }

    @Test
    public void selectedOrdersGoToSigningAndARemarkIsSent() throws Exception {
        reply("getPickupOrdersOfOneCompany.jsp", "A1,B2,C3,");
        PickupConfirmTypeActivity activity = openConfirm(false, "[]", "A1", "B2", "C3");
        final ListView list = (ListView) activity.findViewById(R.id.listView2);
        waitFor(() -> list.getChildCount() == 3);
        assertTrue(sent("getPickupOrdersOfOneCompany.jsp").endsWith(PickupDetailsTest.STOP_FIELDS));

        activity.findViewById(R.id.btnPickupConfirm).performClick();
        assertEquals("Please select orders!", ShadowToast.getTextOfLatestToast());
        list.performItemClick(list.getChildAt(2), 2, 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        activity.findViewById(R.id.btnPickupConfirm).performClick();
        Intent signing = awaitStarted(activity);
        assertEquals(PickupSignatureActivity.class.getName(), signing.getComponent().getClassName());
        assertEquals("Kallang Paper", signing.getStringExtra("companyName"));
        assertEquals("driver1", signing.getStringExtra("username"));
        assertEquals("'C3','A1'", signing.getStringExtra("orders"));

        reply("updatePickupOfOneCompany.jsp", "success");
        list.getChildAt(1).performLongClick();
        AlertDialog remark = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(remark.getWindow().getDecorView()).setText("Cargo not packed");
        remark.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(await("updatePickupOfOneCompany.jsp").endsWith("&username=driver1&status=2020&orderNo='B2'&remarks=Cargo not packed"));
        waitFor(() -> "Your remark was submitted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void olderConfirmScreenSendsTheSelectedOrdersToSigning() throws Exception {
        reply("getPickupOrdersOfOneCompany.jsp", "A1,B2,");
        signIn("driver1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickupConfirmActivity.class);
        intent.putExtra("username", "driver1");
        intent.putExtra("orderMessage", PickupDetailsTest.stop(PickupListTest.STOP));
        final PickupConfirmActivity activity = start(PickupConfirmActivity.class, intent);
        waitFor(() -> activity.listview.getChildCount() == 2);
        View row = activity.listview.getChildAt(1);
        activity.listview.performItemClick(row, 1, 1);
        activity.btnPickupConfirm.performClick();
        assertEquals("'B2'", awaitStarted(activity).getStringExtra("orders"));
    }
}
