package app.network;

import static org.junit.Assert.assertEquals;

import app.model.remote.InstantAccessResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own RetrofitClient (TLS 1.2 only, base-URL setting) reaches the stub and reads its error reply. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitClientStubTest {

    @Test
    public void unknownPartnerIdGetsTheServersErrorDescription() throws Exception {
        stubs.StubServer.start();
        InstantAccessResponse reply = RetrofitClient.Companion.createService()
            .getInstantAccess("0123456789", "4", "3.6.5", "999999999").execute().body();
        assertEquals(Integer.valueOf(404), reply.getCode());
        assertEquals("Invalid partner ID. Please check the ID and try again.",
            reply.getErrors().get(0).getDescription());
    }
}
