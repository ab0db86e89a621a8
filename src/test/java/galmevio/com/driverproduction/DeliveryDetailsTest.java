/*
 * Drives the two stop-detail screens under Robolectric. DeliveryDetailsActivity lists a stop's
 * orders behind one button that first starts delivery and then opens the details.
 * DeliveryDetails2Activity lists order numbers with a long-press detail dialog and an options
 * dialog for calling and confirming. Each test signs in, queues replies and starts a screen with
 * stopIntent's extras. It then checks the form body sent, the counts and texts shown and the
 * Intents launched, with STOP_FIELDS as the shared expected body of stop-level requests.
 */
package galmevio.com.driverproduction;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import galmevio.com.driverproduction.bean.OrderMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Jobs 18 and 19: a delivery stop's details, Start to Delivery, its orders, call and confirm. */
public class DeliveryDetailsTest extends AppTest {

    /**
     * Expected body of every stop-level request once the leading token parameter is stripped.
     */
    private static final String STOP_FIELDS = "address1=391 Orchard Road&address2=#B1-12&address3=&postalcode=238872"
            + "&company=Orchard Home Living&mid=C2001&username=driver1";

    /**
     * Builds one JSON order with fixed pickup data; only the order number and status vary.
     */
    private static String order(String orderNo, String status) {
        return "{\"pickupdate\":\"2025-06-02\",\"orderno\":\"" + orderNo + "\",\"pickupaddrl1\":\"18 Kallang Place\","
                + "\"pickupaddrl2\":\"#03-05\",\"pkpostalcode\":\"339159\",\"pkcontact\":\"Tan Wei Ming\","
                + "\"pkcontactno\":\"+6591234567\",\"orderstatus\":\"" + status + "\"}";
    }

    /** The extras DeliveryJobFragment passes for a tapped stop. */
    private static Intent stopIntent() {
        // Reuses DeliveryListTest's stop JSON so the extras match what the list screen passes for
        // that stop.
        OrderMessage stop = new Gson().fromJson(DeliveryListTest.ORCHARD, OrderMessage.class);
        return new Intent(RuntimeEnvironment.getApplication(), DeliveryDetailsActivity.class)
                .putExtra("username", "driver1").putExtra("companyName", stop.getCompany())
                .putExtra("lati", stop.getLati()).putExtra("logi", stop.getLogi()).putExtra("orderMessage", stop);
    }

    @Test
    public void startToDeliveryTextsTheContactThenDetailsOpensTheOrders() throws Exception {
        signIn("driver1");
        // With one order still in 3050 the button reads Start to Delivery; the later reply with
        // both in 4000 turns it into Details.
        reply("getOneCompanyDeliveryDetails.jsp", "[" + order("A1021", "3050") + "," + order("A1023", "4000") + "]");
        reply("updateStartToDeliveryTime.jsp", "success");
        final DeliveryDetailsActivity activity = start(DeliveryDetailsActivity.class, stopIntent());
        // The ^ anchor strips only a token at the very start of the body.
        assertEquals(STOP_FIELDS, await("getOneCompanyDeliveryDetails.jsp").replaceFirst("^token=\\w+&", ""));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Start to Delivery".contentEquals(activity.tvStartToDelivery.getText());
            }
        });
        // The total is the number of rows in the reply.
        assertEquals("Order Number: 2", activity.tvTotalOrder.getText().toString());

        // after the update the stop's orders are all in 4000
        reply("getOneCompanyDeliveryDetails.jsp", "[" + order("A1021", "4000") + "," + order("A1023", "4000") + "]");
        // This tap sends the start update, launches an SMS Intent to the stop's phone and reloads
        // the order list.
        activity.tvStartToDelivery.performClick();
        Intent sms = awaitStarted(activity);
        assertEquals(STOP_FIELDS, sent("updateStartToDeliveryTime.jsp").replaceFirst("^token=\\w+&", ""));
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+6592223344", sms.getDataString());
        // The label turns to Details only once the reloaded list has been handled.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Details".contentEquals(activity.tvStartToDelivery.getText());
            }
        });

        // The second tap opens DeliveryDetails2Activity with the stop's extras; orderCount is the
        // row count as a string.
        activity.tvStartToDelivery.performClick();
        Intent orders = awaitStarted(activity);
        assertEquals(DeliveryDetails2Activity.class.getName(), orders.getComponent().getClassName());
        assertEquals("Orchard Home Living", orders.getStringExtra("companyName"));
        assertEquals("driver1", orders.getStringExtra("username"));
        assertEquals("2", orders.getStringExtra("orderCount"));
        assertEquals("1.3036", orders.getStringExtra("lati"));
        assertEquals("C2001", ((OrderMessage) orders.getSerializableExtra("orderMessage")).getMid());
    }

    /** A stop left with no order in 3050 or 4000 ("[]") shows the empty view, touch to reload. */
    @Test
    public void stopWithNoOrdersShowsTheEmptyView() throws Exception {
        signIn("driver1");
        // An empty array gives zero orders: the tip offers reload and the count reads 0.
        reply("getOneCompanyDeliveryDetails.jsp", "[]");
        DeliveryDetailsActivity activity = start(DeliveryDetailsActivity.class, stopIntent());
        final TextView tip = (TextView) activity.infoLayout.findViewById(R.id.tv_tip_msg);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "No data, touch to reload".contentEquals(tip.getText());
            }
        });
        assertEquals("Order Number: 0", activity.tvTotalOrder.getText().toString());
    }

    @Test
    public void stopOrdersShowDetailCallAndGoToConfirm() throws Exception {
        signIn("driver1");
        reply("getDeliveryOrdersOfOneCompany.jsp", "A1021,A1023,");
        reply("getOrderDetails.jsp", "{\"orderNo\":\"A1021\",\"pickupdate\":\"2025-06-02\",\"pickupaddrl1\":\"18 Kallang Place\","
                + "\"pickupaddrl2\":\"#03-05\",\"pkpostalcode\":\"339159\",\"pkcontact\":\"Tan Wei Ming\",\"pkcontactno\":\"+6591234567\","
                + "\"pkremarks\":\"\",\"deliverydate\":\"2025-06-03\",\"deliveryaddrl1\":\"391 Orchard Road\",\"deliveryaddrl2\":\"#B1-12\","
                + "\"dvpostalcode\":\"238872\",\"dvcontact\":\"Priya Nair\",\"dvcontactno\":\"+6592223344\","
                + "\"dvremarks\":\"Deliver to loading bay\",\"totalitem\":\"2\",\"deliveryType\":\"Normal\"}");
        // setClass reuses stopIntent's extras for the second screen, and orderCount is added
        // because that screen reads it.
        Intent intent = stopIntent().setClass(RuntimeEnvironment.getApplication(), DeliveryDetails2Activity.class)
                .putExtra("orderCount", "2");
        final DeliveryDetails2Activity activity = start(DeliveryDetails2Activity.class, intent);
        assertEquals(STOP_FIELDS, await("getDeliveryOrdersOfOneCompany.jsp").replaceFirst("^token=\\w+&", ""));
        final ListView list = activity.listView;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 2;
            }
        });
        assertEquals("Order Number: 2", activity.tvTotalOrder.getText().toString());

        // Calling the long-click listener with row 0's inflated view opens the detail dialog and
        // fetches that one order.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        final Dialog detail = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The dialog's fields fill only after the order-details reply arrives.
                return "Deliver to loading bay".contentEquals(((TextView) detail.findViewById(R.id.tvDeliverRemarks)).getText());
            }
        });
        // Unlike stop-level requests, this body carries just the hashed token and the order
        // number.
        assertEquals("token=" + new AppUtils().md5("driver-app-key") + "&orderNo=A1021", sent("getOrderDetails.jsp"));
        // Cancelling the detail dialog makes the options dialog the latest one for the next
        // lookup.
        detail.cancel();

        activity.ivOther.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.callPhone).performClick();
        assertEquals("tel:+6592223344", awaitStarted(activity).getDataString());

        // llOther opens the options dialog too; its confirm entry passes orderCount on as
        // totalOrder.
        activity.llOther.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmOrder).performClick();
        Intent confirm = awaitStarted(activity);
        assertEquals(DeliveryConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("driver1", confirm.getStringExtra("username"));
        assertEquals("Orchard Home Living", confirm.getStringExtra("companyName"));
        assertEquals("2", confirm.getStringExtra("totalOrder"));
        assertEquals("C2001", ((OrderMessage) confirm.getSerializableExtra("orderMessage")).getMid());
    }
}
