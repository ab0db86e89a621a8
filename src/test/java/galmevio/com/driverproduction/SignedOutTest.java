package galmevio.com.driverproduction;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: screens leave for sign-in when nobody is signed in; the logo closes the stack. */
public class SignedOutTest extends AppTest {

    @Test
    public void screenWithNobodySignedInGoesToSignIn() throws Exception {
        PicturesActivity activity = start(PicturesActivity.class, null);
        assertEquals(LoginActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(sent("getPictures.jsp"));
    }

    @Test
    public void logoClosesTheDeliveryScreensBeneath() throws Exception {
        signIn("driver1");
        reply("getDeliveryOrdersOfOneCompany.jsp", DeliveryConfirmTest.ORDERS);
        DeliveryDetails2Activity details2 = DeliveryConfirmTest.details2();
        DeliveryConfirmActivity confirm = start(DeliveryConfirmActivity.class,
                DeliveryConfirmTest.option(details2, R.id.confirmOrder));
        confirm.findViewById(R.id.logoImage).performClick();
        assertTrue(confirm.isFinishing());
        assertTrue(details2.isFinishing());
    }
}
