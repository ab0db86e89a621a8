/*
 * Drives DeliveryConfirmActivity, where a driver sends some of a stop's orders to signing or
 * remarks one as outstanding. The static helpers are reused by other tests. stop builds the stop
 * record from JSON, and details2 opens DeliveryDetails2Activity with the extras its caller passes.
 * option picks an entry from that screen's more-options dialog and returns the Intent it launches,
 * and openConfirm chains these after queuing an order list. Tests check the list request, the
 * signing Intent, the remark update and how a refresh replaces the list and its selection.
 */
package galmevio.com.driverproduction;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import galmevio.com.driverproduction.bean.OrderMessage;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: the delivery stop's orders, chosen for signing or remarked as outstanding. */
public class DeliveryConfirmTest extends AppTest {

    /**
     * The order-list endpoint answers with order numbers, each followed by a comma; this reply
     * lists three.
     */
    static final String ORDERS = "A1021,A1022,A1023,";

    /** Orchard Home Living, as getAllCompaniesWithDeliveryOrders lists it. */
    static OrderMessage stop() {
        // Gson fills OrderMessage by field name, so the object matches one built from a server
        // list reply.
        return new Gson().fromJson("{\"company\":\"Orchard Home Living\",\"address1\":\"391 Orchard Road\","
                + "\"address2\":\"#B1-12\",\"address3\":\"\",\"postalcode\":\"238872\",\"mid\":\"C2001\","
                + "\"phoneNum\":\"+6592223344\",\"lati\":\"1.3036\",\"logi\":\"103.8318\",\"orderno\":\"3\",\"itemno\":\"6\"}",
                OrderMessage.class);
    }

    /** DeliveryDetails2Activity as DeliveryDetailsActivity opens it. */
    static DeliveryDetails2Activity details2() {
        OrderMessage stop = stop();
        // orderCount "3" matches the three orders of ORDERS.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryDetails2Activity.class)
                .putExtra("companyName", stop.getCompany()).putExtra("username", "driver1")
                .putExtra("orderCount", "3").putExtra("lati", stop.getLati()).putExtra("logi", stop.getLogi())
                .putExtra("orderMessage", stop);
        return start(DeliveryDetails2Activity.class, intent);
    }

    /** Picks an entry (R.id.confirmOrder, R.id.takePhoto) of details2's more-options dialog. */
    static Intent option(DeliveryDetails2Activity details2, int id) throws Exception {
        // Idling the main looper lets the dialog show, so getLatestDialog returns it.
        details2.ivOther.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        return awaitStarted(details2);
    }

    static DeliveryConfirmActivity openConfirm() throws Exception {
        reply("getDeliveryOrdersOfOneCompany.jsp", ORDERS);
        // Starting the confirm screen from the option's own Intent keeps the extras it really
        // receives; its order-list request fires on start.
        final DeliveryConfirmActivity activity = start(DeliveryConfirmActivity.class, option(details2(), R.id.confirmOrder));
        // Polls until the list exists and holds all three orders.
        waitFor(() -> activity.listView != null && activity.listView.getCount() == 3);
        return activity;
    }

    @Test
    public void selectedOrdersGoToSigning() throws Exception {
        signIn("driver1");
        DeliveryConfirmActivity activity = openConfirm();
        // The token parameter is removed because its value is not fixed here; the rest must match
        // the stop fields and user exactly, in order.
        assertEquals("address1=391 Orchard Road&address2=#B1-12&address3=&postalcode=238872"
                + "&company=Orchard Home Living&mid=C2001&username=driver1",
                sent("getDeliveryOrdersOfOneCompany.jsp").replaceFirst("token=\\w+&", ""));
        // A null view selects by position alone; rows 0 and 2 are A1021 and A1023.
        activity.listView.performItemClick(null, 0, 0);
        activity.listView.performItemClick(null, 2, 2);
        activity.findViewById(R.id.btnDeliveryConfirm).performClick();
        Intent signing = awaitStarted(activity);
        assertEquals(DeliverySignatureActivity.class.getName(), signing.getComponent().getClassName());
        // Selected orders are passed quoted and comma-joined in position order.
        assertEquals("'A1021','A1023'", signing.getStringExtra("orders"));
        assertEquals("Orchard Home Living", signing.getStringExtra("companyName"));
        assertEquals("driver1", signing.getStringExtra("username"));
    }

    @Test
    public void outstandingRemarkSendsTheOrderWithItsRemark() throws Exception {
        signIn("driver1");
        reply("updateDeliveryOfOneCompany.jsp", "{\"Result\":\"success\",\"multiDeliveryPk\":3}");
        DeliveryConfirmActivity activity = openConfirm();
        // Calls the long-click listener on row 1 (A1022) directly, which opens the remark dialog.
        activity.listView.getOnItemLongClickListener().onItemLongClick(activity.listView, null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("Gate locked");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The remark is sent with status 4000 for that single quoted order.
        assertTrue(await("updateDeliveryOfOneCompany.jsp")
                .endsWith("username=driver1&status=4000&orderNo='A1022'&remarks=Gate locked"));
        // The activity finishes after the success reply, and only then is the toast checked.
        waitFor(activity::isFinishing);
        assertEquals("Your remark was submitted successfully.", ShadowToast.getTextOfLatestToast());
    }

    /** "A1,B2," lists A1 and B2; a reply with no comma (the server's refusal) lists none. */
    @Test
    public void refreshListsTheReplyAfreshAndDropsTheSelection() throws Exception {
        signIn("driver1");
        final DeliveryConfirmActivity activity = openConfirm();
        // Items are the bare order numbers, split on the commas of the reply.
        assertEquals("A1023", activity.listView.getItemAtPosition(2));
        activity.listView.performItemClick(null, 2, 2);
        // A reply with no comma lists no orders.
        reply("getDeliveryOrdersOfOneCompany.jsp", "Error! Please try later.");
        activity.findViewById(R.id.ivPickupConfirmRefresh).performClick();
        waitFor(() -> activity.listView.getCount() == 0);
        activity.findViewById(R.id.btnDeliveryConfirm).performClick();
        // After the refresh the earlier selection is gone, so confirm only toasts and starts
        // nothing.
        assertEquals("Please select orders!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
